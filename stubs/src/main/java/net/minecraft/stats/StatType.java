// Stand-in for Minecraft's StatType: the stats of one kind, one per registry entry.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

public final class StatType<T> {
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public Stat<T> get(T value) {
        return get(value, Stats::formatCount);
    }

    public Stat<T> get(T value, IntFunction<String> formatter) {
        return stats.computeIfAbsent(value, key -> new Stat<>(formatter));
    }
}
