// Stand-in for NeoForge's ModConfigSpec: typed, range-checked values kept in a TOML file through
// night-config; a missing or invalid value takes its default, and the file is written back.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Builder calls collect each value with its section path and pending comment, build freezes them,
 * and load(Path) fills each value from the TOML file or its default before writing the file back;
 * in NeoForge the loader's config tracker loads a spec and get() on an unloaded value throws,
 * while here get() returns the default until load runs.
 */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public void load(Path file) {
        this.file = file;
        if (Files.exists(file)) {
            try (CommentedFileConfig config = open()) {
                config.load();
                values.forEach(value -> value.read(config.get(value.path)));
            }
        } else {
            values.forEach(value -> value.read(null));
        }
        save();
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
        try (CommentedFileConfig config = open()) {
            for (ConfigValue<?> value : values) {
                config.set(value.path, value.value);
                config.setComment(value.path, " " + value.comment);
            }
            config.save();
        }
    }

    private CommentedFileConfig open() {
        return CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.removeLast();
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, comment, raw -> raw instanceof Number number
                    && number.longValue() >= min && number.longValue() <= max ? number.intValue() : null));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment, raw -> raw instanceof Boolean flag ? flag : null));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }
    }

    public abstract static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> parser;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.parser = parser;
            this.value = defaultValue;
        }

        private void read(Object raw) {
            T parsed = raw == null ? null : parser.apply(raw);
            value = parsed == null ? defaultValue : parsed;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, String comment, Function<Object, Integer> parser) {
            super(path, defaultValue, comment, parser);
        }

        public int getAsInt() {
            return get();
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, String comment, Function<Object, Boolean> parser) {
            super(path, defaultValue, comment, parser);
        }

        public boolean getAsBoolean() {
            return get();
        }
    }
}
