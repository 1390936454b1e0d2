// Stand-in for Minecraft's Gui: the open screen, the HUD layers and the chat, on a 427 x 240 GUI.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class Gui {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    private final Minecraft minecraft;
    private final Consumer<String> console;
    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();
    private Screen screen;

    public Gui(Minecraft minecraft, Consumer<String> console) {
        this.minecraft = minecraft;
        this.console = console;
    }

    public Map<Identifier, GuiLayer> layers() {
        return layers;
    }

    public Screen screen() {
        return screen;
    }

    /** No loading overlay is ever up here. */
    public Object overlay() {
        return null;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Always 427 x 240 here, where the game passes the window's scaled GUI size.
            screen.init(minecraft, WIDTH, HEIGHT);
        }
    }

    /** One frame: the HUD layers, then the open screen on top. */
    public void render(GuiGraphicsExtractor graphics) {
        layers.values().forEach(layer -> layer.render(graphics, DeltaTracker.ONE));
        if (screen != null) {
            screen.extractRenderState(graphics, -1, -1, 0.0F);
        }
    }

    public void chat(Component message) {
        console.accept("[chat] " + message.getString());
    }
}
