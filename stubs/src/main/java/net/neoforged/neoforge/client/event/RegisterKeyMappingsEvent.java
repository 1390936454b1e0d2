// Stand-in for NeoForge's RegisterKeyMappingsEvent: adds key categories and bindings to the options.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping.Category> categories;
    private final List<KeyMapping> keyMappings;

    public RegisterKeyMappingsEvent(List<KeyMapping.Category> categories, List<KeyMapping> keyMappings) {
        this.categories = categories;
        this.keyMappings = keyMappings;
    }

    public void registerCategory(KeyMapping.Category category) {
        categories.add(category);
    }

    public void register(KeyMapping keyMapping) {
        keyMappings.add(keyMapping);
    }
}
