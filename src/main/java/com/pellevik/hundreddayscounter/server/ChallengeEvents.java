/*
 * ChallengeEvents.java.
 */
package com.pellevik.hundreddayscounter.server;

import com.mojang.brigadier.ParseResults;
import com.pellevik.hundreddayscounter.data.ChallengeReport;
import com.pellevik.hundreddayscounter.data.ChallengeSavedData;
import com.pellevik.hundreddayscounter.network.ChallengeNetwork;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.timeline.Timeline;
import net.minecraft.world.timeline.Timelines;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Server-side hooks that drive the challenge state from ticks, logins, game mode changes and
 * commands, and the mini-challenges from ticks, logins, kills, blocks, crafting, fishing and
 * teleports.
 */
@EventBusSubscriber(modid = "hundreddayscounter")
public final class ChallengeEvents {
    /**
     * Counted in server ticks, which at the normal 20 ticks per second means about one sample per
     * second; for example tick 40 samples and tick 41 does not.
     */
    private static final int INTEGRITY_SAMPLE_INTERVAL = 20;
    /**
     * A day change first seen by a login in this tick, so the tick handler still acts on it.
     */
    private static boolean dayChangedAtLogin;

    private ChallengeEvents() {
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // The manager is advanced before the day check, so it runs on every tick whether or not
        // the day changed.
        ChallengeManager.tick(server);
        ChallengeSavedData data = data(server);
        // Called every tick; the result is true only on the tick the overworld day period is seen
        // to change, here or by a login earlier in the same tick.
        boolean dayChanged = data.observeWorldPeriod(currentWorldPeriod(server)) | dayChangedAtLogin;
        // Clearing the flag right after it is read stops one change seen at login from triggering
        // a second day-change pass.
        dayChangedAtLogin = false;
        long serverTick = server.getTickCount();
        // Example: on a day-change tick every online player is sampled even after completion;
        // otherwise sampling happens only on ticks such as 20, 40 and 60, and only while the
        // challenge is not completed.
        if (dayChanged || (!data.completed() && serverTick % INTEGRITY_SAMPLE_INTERVAL == 0)) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                data.sampleIntegrity(player, serverTick);
            }
        }
        // Everything below runs only on day-change ticks.
        if (!dayChanged) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The player is made a participant before any report is finalized or state is sent, so
            // those steps can rely on the player's entry.
            data.ensureParticipant(player, serverTick);
            if (data.completed()) {
                data.finalizeReport(player, serverTick);
            }
            ChallengeNetwork.sendState(player, data.challengeDay());
            // Sent only when the player has a report.
            sendReportIfPresent(player, data);
        }
    }

    @SubscribeEvent
    static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        long serverTick = server.getTickCount();
        ChallengeSavedData data = data(server);
        // Because of |=, a later login in the same tick whose observation returns false cannot
        // clear a change that an earlier login saw.
        dayChangedAtLogin |= data.observeWorldPeriod(currentWorldPeriod(server));
        data.ensureParticipant(player, serverTick);
        // A completed challenge gets its report finalized for this player in place of an integrity
        // sample.
        if (data.completed()) {
            data.finalizeReport(player, serverTick);
        } else {
            data.sampleIntegrity(player, serverTick);
        }
        ChallengeNetwork.sendState(player, data.challengeDay());
        sendReportIfPresent(player, data);
        // The manager hears about the login only after the day state and any report have been
        // sent.
        ChallengeManager.onPlayerLogin(player);
    }

    @SubscribeEvent
    static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.level().getServer();
            // The current server tick is passed along with the player.
            data(server).disconnectPlayer(player, server.getTickCount());
        }
    }

    /**
     * LOWEST priority runs this after other listeners, so it records the game mode they leave in
     * the event; cancelled events are not delivered, since receiveCanceled is false by default.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onGameModeChanged(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.level().getServer();
            data(server).recordGameModeChange(player, event.getNewGameMode(), server.getTickCount());
        }
    }

    /**
     * LOWEST priority again, so the command is recorded only after other listeners have seen it,
     * and a cancelled command is not delivered here.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onCommand(CommandEvent event) {
        ParseResults<CommandSourceStack> parsed = event.getParseResults();
        CommandSourceStack source = parsed.getContext().getSource();
        ServerPlayer player = source.getPlayer();
        // Only commands typed by the player themselves are recorded.
        if (player == null || source.source != player.commandSource()) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        // The whole input string from the parse reader is recorded, not only the command name.
        data(server).recordCommand(player, parsed.getReader().getString(), server.getTickCount());
    }

    @SubscribeEvent
    static void onLivingDeath(LivingDeathEvent event) {
        // Only kills whose damage source entity is a server player are counted.
        if (event.getSource().getEntity() instanceof ServerPlayer player) {
            ChallengeManager.recordEntityKill(player, event.getEntity().getType());
        }
    }

    @SubscribeEvent
    static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // The broken block's position and state are forwarded.
            ChallengeManager.recordBlockBreak(player, event.getPos(), event.getState());
        }
    }

    @SubscribeEvent
    static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only placements made by a server player are forwarded, with the position and the
            // placed state.
            ChallengeManager.recordBlockPlaced(player, event.getPos(), event.getPlacedBlock());
        }
    }

    @SubscribeEvent
    static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The crafted ItemStack is forwarded as the event supplies it.
            ChallengeManager.recordCrafted(player, event.getCrafting());
        }
    }

    @SubscribeEvent
    static void onItemFished(ItemFishedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // All drops from one catch are passed together in a single call.
            ChallengeManager.recordFishing(player, event.getDrops());
        }
    }

    /**
     * The teleport stays in the player's level; a dimension change is seen by the travel update.
     */
    @SubscribeEvent
    static void onTeleport(EntityTeleportEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only the target x and z are forwarded, together with the player's current level.
            ChallengeManager.recordTeleport(player, player.level(), event.getTargetX(), event.getTargetZ());
        }
    }

    public static void acknowledgeReportOpened(ServerPlayer player) {
        // The acknowledgement is stored against the player's UUID.
        data(player.level().getServer()).acknowledgeReportOpened(player.getUUID());
    }

    private static void sendReportIfPresent(ServerPlayer player, ChallengeSavedData data) {
        // A null report means this player has none, so nothing is sent.
        ChallengeReport report = data.report(player.getUUID());
        if (report != null) {
            ChallengeNetwork.sendReport(
                    player,
                    report,
                    data.autoOpenPending(player.getUUID()));
        }
    }

    private static ChallengeSavedData data(MinecraftServer server) {
        // computeIfAbsent creates the saved data on first use and returns the stored instance
        // after that, so every handler works on the same object.
        return server.getDataStorage().computeIfAbsent(ChallengeSavedData.TYPE);
    }

    private static int currentWorldPeriod(MinecraftServer server) {
        // Both lookups throw if the timeline registry or the overworld day entry is missing.
        Timeline timeline = server.registryAccess()
                .lookupOrThrow(Registries.TIMELINE)
                .getValueOrThrow(Timelines.OVERWORLD_DAY);
        // The period count is compared from tick to tick by observeWorldPeriod to detect a day
        // change.
        return timeline.getPeriodCount(server.clockManager());
    }
}
