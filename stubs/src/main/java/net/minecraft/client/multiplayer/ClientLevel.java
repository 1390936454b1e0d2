// Stand-in for Minecraft's ClientLevel: the world the client is in.
package net.minecraft.client.multiplayer;

public final class ClientLevel {
}
