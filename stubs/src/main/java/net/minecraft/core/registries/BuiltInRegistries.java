// Stand-in for Minecraft's BuiltInRegistries: the fixed registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    /**
     * These never freeze; the game's reject registration after bootstrap.
     */
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<Identifier> CUSTOM_STAT = new Registry<>();

    private BuiltInRegistries() {
    }
}
