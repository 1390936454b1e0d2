// Stand-in for Minecraft's Block: a block type with its registry holder and tags.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Identifier id;
    private final Holder<Block> holder;

    public Block(Identifier id, Set<TagKey<Block>> tags) {
        this.id = id;
        this.holder = new Holder<>(this, tags);
    }

    public Holder<Block> builtInRegistryHolder() {
        return holder;
    }

    public String getDescriptionId() {
        return "block." + id.namespace() + "." + id.getPath();
    }

    /**
     * A new but equal state each call; Minecraft returns one shared instance.
     */
    public BlockState defaultBlockState() {
        return new BlockState(this);
    }
}
