// Stand-in for Minecraft's Bootstrap: fills the built-in registries before the game starts.
package net.minecraft.server;

import java.util.List;

import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        // Reading one field of each class runs its static registrations.
        List.of(Blocks.STONE, Items.BREAD, EntityTypes.PLAYER, Stats.PLAY_TIME);
    }
}
