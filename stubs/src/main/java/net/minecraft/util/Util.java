// Stand-in for Minecraft's Util: the millisecond clock, which the client points at its game clock.
package net.minecraft.util;

import java.util.function.LongSupplier;

public final class Util {
    public static LongSupplier timeSource = System::currentTimeMillis;

    private Util() {
    }

    public static long getMillis() {
        return timeSource.getAsLong();
    }
}
