// Stand-in for Minecraft's RegistryAccess: the registries a running server holds.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public <T> RegistryAccess with(ResourceKey<Registry<T>> key, Registry<T> registry) {
        registries.put(key, registry);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key.identifier());
        }
        return registry;
    }
}
