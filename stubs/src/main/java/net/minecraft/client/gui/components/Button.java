// Stand-in for Minecraft's Button: a labelled box that runs its action when clicked while active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {
    public boolean active = true;
    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    /**
     * Unlike Minecraft's widgets, the active flag is not checked here.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onPress() {
        if (active) {
            onPress.onPress(this);
        }
    }

    /**
     * Drawn as a flat fill and outline, where Minecraft draws button sprites.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
        graphics.fill(x, y, x + width, y + height, active ? 0xFF3C4148 : 0xFF26292D);
        graphics.outline(x, y, width, height, 0xFF000000);
        graphics.centeredText(font, message, x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(message, onPress, x, y, width, height);
        }
    }
}
