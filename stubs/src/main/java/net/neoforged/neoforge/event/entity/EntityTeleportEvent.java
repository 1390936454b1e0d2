// Stand-in for NeoForge's EntityTeleportEvent: an entity is about to be teleported to a target.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

/**
 * No Y target, setters or cancelling here, unlike NeoForge.
 */
public class EntityTeleportEvent extends Event {
    private final Entity entity;
    private final double targetX;
    private final double targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetZ) {
        this.entity = entity;
        this.targetX = targetX;
        this.targetZ = targetZ;
    }

    public Entity getEntity() {
        return entity;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetZ() {
        return targetZ;
    }
}
