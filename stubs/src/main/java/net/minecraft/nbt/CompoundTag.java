// Stand-in for Minecraft's CompoundTag: named values, read back with a fallback when absent or of another type.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>(tag -> tag, stored -> (CompoundTag) stored);

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * Only a value put with putBoolean reads back here, while the game stores booleans as byte
     * tags and reads any number, with nonzero as true.
     */
    public boolean getBooleanOr(String key, boolean fallback) {
        return get(key, Boolean.class, fallback);
    }

    public int getIntOr(String key, int fallback) {
        return get(key, Number.class, fallback).intValue();
    }

    public long getLongOr(String key, long fallback) {
        return get(key, Number.class, fallback).longValue();
    }

    public double getDoubleOr(String key, double fallback) {
        return get(key, Number.class, fallback).doubleValue();
    }

    public String getStringOr(String key, String fallback) {
        return get(key, String.class, fallback);
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return get(key, CompoundTag.class, new CompoundTag());
    }

    public ListTag getListOrEmpty(String key) {
        return get(key, ListTag.class, new ListTag());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    private <T> T get(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : fallback;
    }
}
