// Stand-in for Minecraft's EntityType: a kind of entity and its mob category.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;

public final class EntityType<T> {
    private final Identifier id;
    private final MobCategory category;

    public EntityType(Identifier id, MobCategory category) {
        this.id = id;
        this.category = category;
    }

    public MobCategory getCategory() {
        return category;
    }

    public String getDescriptionId() {
        return "entity." + id.namespace() + "." + id.getPath();
    }
}
