// Stand-in for Minecraft's MutableComponent: text that is translated when read, with appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args, translatable);
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** A translation fills its %s and %n$s places with the arguments; a broken pattern shows as it stands. */
    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(translatable ? translate() : text);
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    private String translate() {
        String pattern = Language.getInstance().getOrDefault(text);
        Object[] strings = new Object[args.length];
        for (int index = 0; index < args.length; index++) {
            strings[index] = args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
        }
        try {
            // String.format also accepts conversions such as %S, which the game's translator
            // rejects, showing the raw pattern instead.
            return String.format(Locale.ROOT, pattern, strings);
        } catch (IllegalFormatException broken) {
            return pattern;
        }
    }
}
