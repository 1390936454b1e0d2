// Stand-in for Minecraft's Stat: one counted statistic and how its value reads.
package net.minecraft.stats;

import java.util.function.IntFunction;

public final class Stat<T> {
    private final IntFunction<String> formatter;

    Stat(IntFunction<String> formatter) {
        this.formatter = formatter;
    }

    public String format(int amount) {
        return formatter.apply(amount);
    }
}
