// Stand-in for Minecraft's LocalPlayer: the player on the client.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public final class LocalPlayer extends Player {
}
