// Stand-in for Minecraft's GuiGraphicsExtractor: records the fills, outlines and texts of a frame,
// which the host prints or paints to a PNG.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn(Kind.FILL, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, null));
    }

    public void outline(int x, int y, int width, int height, int color) {
        drawn.add(new Drawn(Kind.OUTLINE, x, y, width, height, color, null));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored, so no drop shadow is recorded where the game would draw one.
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        text(font, string, x - font.width(string) / 2, y, color);
    }

    private void text(Font font, String text, int x, int y, int color) {
        drawn.add(new Drawn(Kind.TEXT, x, y, font.width(text), 9, color, text));
    }

    /** Paints the frame at twice its size over a plain backdrop. */
    public void writePng(Path file) throws IOException {
        BufferedImage image = new BufferedImage(width * 2, height * 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D painter = image.createGraphics();
        painter.setColor(new Color(0x4A6B3A));
        painter.fillRect(0, 0, width * 2, height * 2);
        painter.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 16));
        for (Drawn shape : drawn) {
            painter.setColor(new Color(shape.color(), true));
            switch (shape.kind()) {
                case FILL -> painter.fillRect(shape.x() * 2, shape.y() * 2, shape.width() * 2, shape.height() * 2);
                case OUTLINE -> painter.drawRect(shape.x() * 2, shape.y() * 2, shape.width() * 2 - 1, shape.height() * 2 - 1);
                case TEXT -> painter.drawString(shape.text(), shape.x() * 2, shape.y() * 2 + 15);
            }
        }
        painter.dispose();
        ImageIO.write(image, "png", file.toFile());
    }

    public enum Kind {
        FILL,
        OUTLINE,
        TEXT
    }

    public record Drawn(Kind kind, int x, int y, int width, int height, int color, String text) {
    }
}
