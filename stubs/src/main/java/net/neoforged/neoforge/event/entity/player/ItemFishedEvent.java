// Stand-in for NeoForge's ItemFishedEvent: what a player reeled in.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * No hook, rod damage or cancelling, unlike NeoForge's.
 */
public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> drops;

    public ItemFishedEvent(List<ItemStack> drops, Player player) {
        super(player);
        this.drops = List.copyOf(drops);
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
