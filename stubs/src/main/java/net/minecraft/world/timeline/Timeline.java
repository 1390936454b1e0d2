// Stand-in for Minecraft's Timeline: a clock divided into periods of a fixed length.
package net.minecraft.world.timeline;

import java.util.Optional;

import net.minecraft.world.clock.ServerClockManager;

public final class Timeline {
    private final int periodTicks;

    public Timeline(int periodTicks) {
        this.periodTicks = periodTicks;
    }

    public Optional<Integer> periodTicks() {
        return Optional.of(periodTicks);
    }

    public int getPeriodCount(ServerClockManager clocks) {
        return (int) (clocks.getTotalTicks() / periodTicks);
    }

    public long getCurrentTicks(ServerClockManager clocks) {
        return clocks.getTotalTicks() % periodTicks;
    }
}
