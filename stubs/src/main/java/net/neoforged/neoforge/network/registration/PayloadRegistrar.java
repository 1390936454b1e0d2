// Stand-in for NeoForge's PayloadRegistrar: registers payload codecs, and server-side handlers.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * playToClient stores only a codec; delivery throws until CLIENT_HANDLERS holds a handler.
 */
public final class PayloadRegistrar {
    public <T extends CustomPacketPayload> void playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        NetworkRegistry.CODECS.put(type, codec);
    }

    public <T extends CustomPacketPayload> void playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        NetworkRegistry.CODECS.put(type, codec);
        NetworkRegistry.SERVER_HANDLERS.put(type, handler);
    }
}
