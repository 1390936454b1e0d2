// Stand-in for Minecraft's Registries: keys of the data-driven registries the mod looks up.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.timeline.Timeline;

public final class Registries {
    public static final ResourceKey<Registry<Timeline>> TIMELINE =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("timeline"));

    private Registries() {
    }
}
