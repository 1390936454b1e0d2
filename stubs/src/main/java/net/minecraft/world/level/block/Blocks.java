// Stand-in for Minecraft's Blocks: the blocks the mod names, and a few more to play with.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;

public final class Blocks {
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block OAK_LOG = register("oak_log", BlockTags.LOGS);
    public static final Block BIRCH_LOG = register("birch_log", BlockTags.LOGS);
    public static final Block OAK_PLANKS = register("oak_planks");
    public static final Block COAL_ORE = register("coal_ore");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore");
    public static final Block DIAMOND_ORE = register("diamond_ore");
    public static final Block WHEAT = register("wheat");

    private Blocks() {
    }

    @SafeVarargs
    private static Block register(String path, TagKey<Block>... tags) {
        Identifier id = Identifier.withDefaultNamespace(path);
        // Tags are fixed at registration here, where Minecraft binds block tags from data packs.
        return BuiltInRegistries.BLOCK.register(id, new Block(id, Set.of(tags)));
    }
}
