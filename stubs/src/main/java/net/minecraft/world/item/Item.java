// Stand-in for Minecraft's Item: an item type.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;

    public Item(Identifier id) {
        this.id = id;
    }

    public String getDescriptionId() {
        return "item." + id.namespace() + "." + id.getPath();
    }
}
