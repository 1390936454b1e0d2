// Stand-in for Minecraft's Font: 6 pixels a character, 9 a line, wrapping on spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(Component text) {
        return width(text.getString());
    }

    public int width(String text) {
        // Every character is 6 wide, where the game's font varies by glyph.
        return text.length() * 6;
    }

    /** Lines of whole words no wider than maxWidth; a longer word stands alone on its line. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && width(joined) > maxWidth) {
                lines.add(new FormattedCharSequence(line));
                joined = word;
            }
            line = joined;
        }
        lines.add(new FormattedCharSequence(line));
        return lines;
    }
}
