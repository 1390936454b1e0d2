// Stand-in for Minecraft's StatsCounter: a player's statistic values.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public <T> int getValue(StatType<T> type, T value) {
        return getValue(type.get(value));
    }

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    /**
     * Unlike Minecraft, no clamp at Integer.MAX_VALUE.
     */
    public void increment(Stat<?> stat, int amount) {
        values.merge(stat, amount, Integer::sum);
    }
}
