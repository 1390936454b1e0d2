// Stand-in for Minecraft's ServerPlayer: position, dimension, game mode, permission, effects and
// statistics of a player on the server; what outlives a login is kept in the world's player data.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player implements CommandSource {
    private final GameProfile profile;
    private final StatsCounter stats;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private ServerLevel level;
    private double x;
    private double z;
    private GameType gameMode;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        this.profile = profile;
        this.stats = server.getWorldData().stats.computeIfAbsent(profile.id(), id -> new StatsCounter());
        CompoundTag saved = server.getWorldData().players.getOrDefault(profile.id(), new CompoundTag());
        this.level = server.getLevel(Identifier.tryParse(saved.getStringOr("dimension", "minecraft:overworld")));
        this.x = saved.getDoubleOr("x", 0.0);
        this.z = saved.getDoubleOr("z", 0.0);
        this.gameMode = GameType.byName(saved.getStringOr("game_mode", ""), GameType.SURVIVAL);
        // Without saved data a player gets gamemaster permission here, while in the game
        // permission comes from the server's operator list.
        this.permissionLevel = saved.getIntOr("permission_level", Permissions.COMMANDS_GAMEMASTER);
    }

    public void save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", level.dimension().identifier().toString());
        tag.putDouble("x", x);
        tag.putDouble("z", z);
        tag.putString("game_mode", gameMode.getName());
        tag.putInt("permission_level", permissionLevel);
        level.getServer().getWorldData().players.put(profile.id(), tag);
    }

    public void tick() {
        awardStat(Stats.CUSTOM.get(Stats.PLAY_TIME), 1);
    }

    public ServerLevel level() {
        return level;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public StatsCounter getStats() {
        return stats;
    }

    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(stat, amount);
    }

    public GameType gameMode() {
        return gameMode;
    }

    /** Listeners see the change before it takes effect, as with the game's own mode changes. */
    public void setGameMode(GameType newMode) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this, newMode));
        // The stub applies the requested mode whatever listeners did, while in NeoForge a
        // cancelled PlayerChangeGameModeEvent keeps the old mode and a listener may change the new
        // one.
        gameMode = newMode;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public PermissionSet permissions() {
        return new PermissionSet(permissionLevel);
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void addEffect(MobEffectInstance effect) {
        // Each call adds a new entry, even for an effect already active, while the game keeps one
        // instance per effect and updates it.
        effects.add(effect);
    }

    public List<MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    public void teleportTo(ServerLevel destination, double targetX, double targetZ) {
        level = destination;
        x = targetX;
        z = targetZ;
    }

    /** Shown in the chat of this player's client, when it is connected. */
    public void sendSystemMessage(Component message) {
        if (Minecraft.getInstance().isConnectedAs(this)) {
            Minecraft.getInstance().gui.chat(message);
        }
    }

    public CommandSource commandSource() {
        return this;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, permissions());
    }
}
