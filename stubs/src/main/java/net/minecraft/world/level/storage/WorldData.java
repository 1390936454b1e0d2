// Stand-in for Minecraft's world save: what outlives a server, from game time and the day clock to
// saved data, player data and statistics.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.clock.ServerClockManager;

public final class WorldData {
    public final Map<Identifier, Object> savedData = new HashMap<>();
    public final Map<UUID, CompoundTag> players = new HashMap<>();
    public final Map<UUID, StatsCounter> stats = new HashMap<>();
    public final ServerClockManager clocks = new ServerClockManager();
    public long gameTime;

    /**
     * Always true, unlike Minecraft's per-world cheats setting.
     */
    public boolean isAllowCommands() {
        return true;
    }
}
