// Stand-in for Minecraft's world clocks: the overworld day clock, one tick per server tick.
package net.minecraft.world.clock;

public final class ServerClockManager {
    private long overworldTicks;

    public long getTotalTicks() {
        return overworldTicks;
    }

    public void tick() {
        overworldTicks++;
    }
}
