// Stand-in for Minecraft's entity types: the ones the mod names, and a few more to play with.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class EntityTypes {
    public static final EntityType<Entity> PLAYER = register("player", MobCategory.MISC);
    public static final EntityType<Entity> ZOMBIE = register("zombie", MobCategory.MONSTER);
    public static final EntityType<Entity> SKELETON = register("skeleton", MobCategory.MONSTER);
    public static final EntityType<Entity> CREEPER = register("creeper", MobCategory.MONSTER);
    public static final EntityType<Entity> ENDER_DRAGON = register("ender_dragon", MobCategory.MONSTER);
    public static final EntityType<Entity> COW = register("cow", MobCategory.CREATURE);
    public static final EntityType<Entity> PIG = register("pig", MobCategory.CREATURE);

    private EntityTypes() {
    }

    private static EntityType<Entity> register(String path, MobCategory category) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>(id, category));
    }
}
