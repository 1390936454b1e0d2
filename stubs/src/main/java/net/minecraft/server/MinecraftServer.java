// Stand-in for Minecraft's integrated server: the overworld and the nether, the overworld day
// timeline, commands and saved data; each tick advances game time and the day clock by one and
// posts ServerTickEvent.Post.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.timeline.Timelines;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final WorldData worldData;
    private final Map<Identifier, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess().with(Registries.TIMELINE, Timelines.bootstrap());
    private final PlayerList playerList = new PlayerList();
    private final DimensionDataStorage dataStorage;
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(WorldData worldData) {
        this.worldData = worldData;
        this.dataStorage = new DimensionDataStorage(worldData.savedData);
        // The game also creates the_end, but here only these two levels exist, so getLevel for the
        // end gives null.
        for (String dimension : new String[] {"overworld", "the_nether"}) {
            Identifier id = Identifier.withDefaultNamespace(dimension);
            levels.put(id, new ServerLevel(this, id));
        }
    }

    public void tickServer() {
        tickCount++;
        worldData.gameTime++;
        worldData.clocks.tick();
        playerList.getPlayers().forEach(ServerPlayer::tick);
        // Only the Post event is posted, while NeoForge's server also posts ServerTickEvent.Pre
        // before the tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveAll() {
        playerList.saveAll();
        dataStorage.save();
    }

    /** Ticks since this server started; it starts again from 0 after a restart. */
    public int getTickCount() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return getLevel(Identifier.withDefaultNamespace("overworld"));
    }

    public ServerLevel getLevel(Identifier dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerClockManager clockManager() {
        return worldData.clocks;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public Commands getCommands() {
        return commands;
    }
}
