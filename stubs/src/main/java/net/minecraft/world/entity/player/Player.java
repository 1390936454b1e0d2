// Stand-in for Minecraft's Player: the common base of the server and client player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;

public abstract class Player extends Entity {
    protected Player() {
        super(EntityTypes.PLAYER);
    }
}
