// Stand-in for Minecraft's Timelines: the key of the overworld day and its 24000-tick period.
package net.minecraft.world.timeline;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Timelines {
    public static final ResourceKey<Timeline> OVERWORLD_DAY =
            ResourceKey.create(Registries.TIMELINE, Identifier.withDefaultNamespace("overworld_day"));

    private Timelines() {
    }

    public static Registry<Timeline> bootstrap() {
        Registry<Timeline> registry = new Registry<>();
        registry.register(OVERWORLD_DAY.identifier(), new Timeline(24000));
        return registry;
    }
}
