// Stand-in for NeoForge's PacketDistributor: sends a payload to a player's client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** A player whose client is not connected receives nothing. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Delivers in process, not over a network connection.
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() != null && client.getConnection().player() == player) {
            NetworkRegistry.deliver(payload, NetworkRegistry.CLIENT_HANDLERS, client.player);
        }
    }
}
