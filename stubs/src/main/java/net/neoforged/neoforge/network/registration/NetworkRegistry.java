// Stand-in for NeoForge's NetworkRegistry: payload codecs and handlers; every payload is
// encoded into bytes, decoded and handed to the handler of the receiving side.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Payloads never touch a network: deliver encodes into a fresh buffer, decodes it, rejects
 * leftover bytes and hands the copy to the given side's handler on the calling thread.
 */
public final class NetworkRegistry {
    public static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> CODECS = new HashMap<>();
    public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> SERVER_HANDLERS = new HashMap<>();
    public static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> CLIENT_HANDLERS = new HashMap<>();

    private NetworkRegistry() {
    }

    public static void clear() {
        CODECS.clear();
        SERVER_HANDLERS.clear();
        CLIENT_HANDLERS.clear();
    }

    @SuppressWarnings("unchecked")
    public static void deliver(CustomPacketPayload payload, Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> handlers, Player receiver) {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) CODECS.get(payload.type());
        var handler = (IPayloadHandler<CustomPacketPayload>) handlers.get(payload.type());
        if (codec == null || handler == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this side");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        CustomPacketPayload decoded = codec.decode(buffer);
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        }
        handler.handle(decoded, () -> receiver);
    }
}
