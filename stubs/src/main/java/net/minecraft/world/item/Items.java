// Stand-in for Minecraft's Items: the items the mod names, and a few more to play with.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item SHIELD = register("shield");
    public static final Item BREAD = register("bread");
    public static final Item STICK = register("stick");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item TORCH = register("torch");
    public static final Item COD = register("cod");
    public static final Item SALMON = register("salmon");
    public static final Item PUFFERFISH = register("pufferfish");
    public static final Item TROPICAL_FISH = register("tropical_fish");
    public static final Item LEATHER_BOOTS = register("leather_boots");

    private Items() {
    }

    private static Item register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.ITEM.register(id, new Item(id));
    }
}
