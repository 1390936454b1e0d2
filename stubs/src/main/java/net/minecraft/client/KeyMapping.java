// Stand-in for Minecraft's KeyMapping: a named key binding that counts its presses until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext conflictContext, InputConstants.Type type, int key, Category category) {
        this.name = name;
        // The conflict context, input type and category are dropped here; NeoForge's KeyMapping
        // keeps them.
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Letter keys are named by their letter. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(String.valueOf((char) key));
    }

    public record Category(Identifier id) {
    }
}
