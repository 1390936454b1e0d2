/*
 * Runs timed, per-player challenges on the server and stores each player's state in a world-level
 * saved-data object. Commands enter through the public methods: start, list, status, force
 * complete, force fail and reset. Gameplay hooks enter through the record methods for kills, block
 * breaks and placements, crafting, fishing and teleports. Most paths resolve the player's current
 * state through challengeContext and write back a replacement PlayerChallengeData built with its
 * with-methods. tick runs for every online player, activates night-gated pending challenges, fails
 * expired ones, accumulates travel distance and resyncs the client every CLIENT_SYNC_INTERVAL
 * ticks. Challenges end through complete or fail, which both clear the client display.
 */
package com.pellevik.hundreddayscounter.server;

import com.pellevik.hundreddayscounter.challenge.ChallengeRegistry;
import com.pellevik.hundreddayscounter.data.ChallengeSavedData;
import com.pellevik.hundreddayscounter.data.PlayerChallengeData;
import com.pellevik.hundreddayscounter.network.ChallengeNetwork;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.timeline.Timeline;
import net.minecraft.world.timeline.Timelines;

public final class ChallengeManager {
    /**
     * processPlayerState only pushes a full sync when the server tick count is divisible by this,
     * so once every 20 server ticks.
     */
    private static final int CLIENT_SYNC_INTERVAL = 20;
    /**
     * Horizontal distance in blocks that a single tick of movement may cover before the move is
     * treated as a jump and not counted toward travel progress.
     */
    private static final double MAX_HORIZONTAL_DISTANCE_PER_TICK = 8.0D;
    /**
     * A travel progress message is sent only when progress crosses a multiple of this value, for
     * example going from 24 to 26.
     */
    private static final int JOURNEY_MESSAGE_INTERVAL = 25;

    private ChallengeManager() {
    }

    public static boolean isChallengesEnabled(MinecraftServer server) {
        return data(server).isChallengesEnabled();
    }

    public static void setChallengesEnabled(MinecraftServer server, boolean enabled) {
        data(server).setChallengesEnabled(enabled);
    }

    /**
     * Returns 1 on success and 0 otherwise, as a command result. The id is checked before the
     * enabled flag, so an unknown id always shows the challenge list, even when challenges are
     * disabled. A player may hold only one challenge at a time, whether it is active or pending.
     */
    public static int startChallenge(ServerPlayer player, String challengeId) {
        MinecraftServer server = player.level().getServer();
        ChallengeRegistry.ChallengeDefinition definition = ChallengeRegistry.find(challengeId).orElse(null);
        if (definition == null) {
            player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.invalid_id", challengeId == null ? "" : challengeId));
            listChallenges(player);
            return 0;
        }

        if (!requireChallengesEnabled(player, server)) {
            return 0;
        }

        ChallengeSavedData data = data(server);
        ensureParticipant(data, player, server);
        PlayerChallengeData playerData = data.playerChallengeData(player.getUUID());
        if (playerData.hasChallenge()) {
            player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.already_active"));
            return 0;
        }

        long currentTick = challengeTick(server);
        // A NIGHT challenge started during the day becomes pending. One started at night begins
        // immediately.
        boolean pending = definition.startCondition() == ChallengeRegistry.StartCondition.NIGHT && !isNight(server);
        // For a pending challenge the start is moved to the next night, so the deadline computed
        // below also counts from that future tick.
        long startTick = pending ? nextNightStartTick(server, currentTick) : currentTick;
        // Travel reference data is taken only when the challenge starts now. A pending travel
        // challenge captures the position when processPlayerState activates it.
        PlayerChallengeData.MovementData movementData = !pending && definition.progressType() == ChallengeRegistry.ProgressType.TRAVEL
            ? movementStart(player)
            : null;

        PlayerChallengeData.ActiveChallenge challenge = PlayerChallengeData.ActiveChallenge.create(
            definition.id(),
            definition.objective(),
            startTick,
            startTick + definition.durationTicks(),
            movementData
        );
        PlayerChallengeData started = playerData.start(challenge, pending);
        data.setPlayerChallengeData(player.getUUID(), started);

        if (pending) {
            player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.pending", challengeName(definition)));
        } else {
            sendStartedMessage(player, definition);
        }
        // Synced with the current tick, so a pending challenge is sent with zero remaining ticks.
        sync(player, started, currentTick);
        return 1;
    }

    /**
     * The returned count is the registry constant, not the number of entries printed by the loop.
     */
    public static int listChallenges(ServerPlayer player) {
        player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.list.header"));
        for (ChallengeRegistry.ChallengeDefinition definition : ChallengeRegistry.definitions()) {
            player.sendSystemMessage(Component.translatable(
                "message.hundreddayscounter.challenge.list.entry",
                challengeName(definition),
                definition.id()
            ));
        }
        return ChallengeRegistry.REGISTERED_CHALLENGE_COUNT;
    }

    /**
     * Reports progress, objective and remaining time as mm:ss. Returns 0 when there is nothing to
     * show.
     */
    public static int showStatus(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (!requireChallengesEnabled(player, server)) {
            return 0;
        }

        ChallengeSavedData data = data(server);
        ensureParticipant(data, player, server);
        PlayerChallengeData playerData = data.playerChallengeData(player.getUUID());
        PlayerChallengeData.ActiveChallenge active = playerData.activeChallenge();
        if (active == null) {
            sendNoActiveChallenge(player);
            return 0;
        }

        ChallengeRegistry.ChallengeDefinition definition = definition(active);
        if (definition == null) {
            // The saved id no longer matches any registered challenge, so the record is reset and
            // the player is told.
            clearInvalidSavedChallenge(player, data, playerData);
            return 0;
        }
        if (playerData.isPending()) {
            player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.status.pending", challengeName(definition)));
            return 1;
        }

        long remainingTicks = active.remainingTicks(challengeTick(server));
        // An expired challenge is failed here, with its penalty, instead of waiting for the next
        // tick to notice.
        if (remainingTicks == 0L) {
            fail(player, data, playerData, active, definition);
            return 0;
        }
        player.sendSystemMessage(Component.translatable(
            "message.hundreddayscounter.challenge.status",
            challengeName(definition),
            active.progress(),
            active.objective(),
            formatRemaining(remainingTicks)
        ));
        return 1;
    }

    /**
     * The context is fetched without a type or progress-mode filter, so any challenge kind
     * completes, including a pending one. challengeContext already fails an expired challenge and
     * returns null.
     */
    public static int forceComplete(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (!requireChallengesEnabled(player, server)) {
            return 0;
        }
        ChallengeContext context = challengeContext(player, null, false);
        if (context == null) {
            sendNoActiveChallenge(player);
            return 0;
        }
        if (!context.playerData().isPending() && context.active().remainingTicks(context.currentTick()) == 0L) {
            fail(player, context.data(), context.playerData(), context.active(), context.definition());
            return 0;
        }
        complete(player, context.data(), context.playerData(), context.active(), context.definition());
        return 1;
    }

    /**
     * Fails any current challenge, pending ones included, and applies the definition's penalty
     * effect.
     */
    public static int forceFail(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (!requireChallengesEnabled(player, server)) {
            return 0;
        }
        ChallengeContext context = challengeContext(player, null, false);
        if (context == null) {
            sendNoActiveChallenge(player);
            return 0;
        }
        fail(player, context.data(), context.playerData(), context.active(), context.definition());
        return 1;
    }

    /**
     * Unlike fail, reset clears the challenge without applying a penalty.
     */
    public static int reset(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (!requireChallengesEnabled(player, server)) {
            return 0;
        }

        ChallengeSavedData data = data(server);
        ensureParticipant(data, player, server);
        PlayerChallengeData playerData = data.playerChallengeData(player.getUUID());
        if (!playerData.hasChallenge()) {
            sendNoActiveChallenge(player);
            return 0;
        }

        data.setPlayerChallengeData(player.getUUID(), playerData.reset());
        ChallengeNetwork.sendNoActiveChallenge(player);
        player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.reset"));
        return 1;
    }

    public static void recordEntityKill(ServerPlayer player, EntityType<?> entityType) {
        ChallengeContext context = challengeContext(player, ChallengeRegistry.ProgressType.ENTITY_KILL, true);
        if (context == null || !matchesEntity(context.definition().progressTarget(), entityType)) {
            return;
        }
        // Each matching kill counts as one unit of progress.
        advanceProgress(context, 1, true);
    }

    public static void recordBlockBreak(ServerPlayer player, BlockPos position, BlockState state) {
        ChallengeContext context = challengeContext(player, ChallengeRegistry.ProgressType.BLOCK_BREAK, true);
        if (context == null || !matchesBlock(context.definition().progressTarget(), state)) {
            return;
        }
        // Breaking a block the player placed during the challenge does not count as progress
        PlayerChallengeData.PlacedBlock placedBlock = placedBlock(player.level(), position);
        // The placed-block entry is removed, so each player-placed block is excused from counting
        // only once.
        if (context.active().playerPlacedBlocks().contains(placedBlock)) {
            PlayerChallengeData.ActiveChallenge updated = context.active().withoutPlacedBlock(placedBlock);
            context.data().setPlayerChallengeData(player.getUUID(), context.playerData().withChallenge(updated));
            return;
        }
        advanceProgress(context, 1, true);
    }

    /**
     * Built with requireProgressMode false, because recording a placement for a break challenge
     * applies even in creative. Only the BLOCK_PLACE branch checks canProgress itself.
     */
    public static void recordBlockPlaced(ServerPlayer player, BlockPos position, BlockState state) {
        ChallengeContext context = challengeContext(player, null, false);
        if (context == null || context.playerData().isPending()) {
            return;
        }
        ChallengeRegistry.ChallengeDefinition definition = context.definition();
        // For a break challenge, placing a target block records its position so that breaking it
        // later does not count.
        if (definition.progressType() == ChallengeRegistry.ProgressType.BLOCK_BREAK
            && matchesBlock(definition.progressTarget(), state)) {
            PlayerChallengeData.ActiveChallenge updated = context.active().withPlacedBlock(placedBlock(player.level(), position));
            context.data().setPlayerChallengeData(player.getUUID(), context.playerData().withChallenge(updated));
        } else if (definition.progressType() == ChallengeRegistry.ProgressType.BLOCK_PLACE
            && canProgress(player, definition)
            && matchesBlock(definition.progressTarget(), state)) {
            advanceProgress(context, 1, true);
        }
    }

    public static void recordCrafted(ServerPlayer player, ItemStack crafted) {
        ChallengeContext context = challengeContext(player, ChallengeRegistry.ProgressType.ITEM_CRAFT, true);
        if (context == null || !matchesItem(context.definition().progressTarget(), crafted)) {
            return;
        }
        // Each crafted item counts, so a single craft producing a stack of 4 advances progress by
        // 4. Negative counts are clamped to 0.
        advanceProgress(context, Math.max(0, crafted.getCount()), true);
    }

    public static void recordFishing(ServerPlayer player, List<ItemStack> drops) {
        ChallengeContext context = challengeContext(player, ChallengeRegistry.ProgressType.FISHING, true);
        if (context == null) {
            return;
        }
        int fishCount = 0;
        for (ItemStack drop : drops) {
            if (isFish(drop)) {
                // The running total is capped at the objective, so one large catch cannot overflow
                // the addition.
                fishCount = Math.min(context.active().objective(), fishCount + Math.max(0, drop.getCount()));
            }
        }
        advanceProgress(context, fishCount, true);
    }

    /**
     * Moves the travel reference point to the teleport destination, so the teleport itself is
     * never measured as distance on the next tick.
     */
    public static void recordTeleport(ServerPlayer player, ServerLevel targetLevel, double targetX, double targetZ) {
        ChallengeContext context = challengeContext(player, ChallengeRegistry.ProgressType.TRAVEL, false);
        if (context == null || context.playerData().isPending()) {
            return;
        }
        PlayerChallengeData.MovementData movementData = context.active().movementData();
        if (movementData == null) {
            // Creates a reference at the current position first if none exists, then replaces it
            // with the destination below.
            movementData = movementStart(player);
        }
        PlayerChallengeData.MovementData updatedMovement = movementData.withLastPosition(dimensionId(targetLevel), targetX, targetZ);
        PlayerChallengeData.ActiveChallenge updated = context.active().withMovementData(updatedMovement);
        context.data().setPlayerChallengeData(player.getUUID(), context.playerData().withChallenge(updated));
    }

    /**
     * Called once per server tick. The challenge clock comes from overworld game time, while the
     * sync decision uses the server's own tick count.
     */
    public static void tick(MinecraftServer server) {
        long currentTick = challengeTick(server);
        boolean syncClient = server.getTickCount() % CLIENT_SYNC_INTERVAL == 0;
        ChallengeSavedData data = data(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            processPlayerState(server, data, player, currentTick, syncClient);
        }
    }

    /**
     * Forces a client sync so a joining player sees their state at once rather than at the next
     * sync interval.
     */
    public static void onPlayerLogin(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        ChallengeSavedData data = data(server);
        ensureParticipant(data, player, server);
        processPlayerState(server, data, player, challengeTick(server), true);
    }

    /**
     * Drives one player's challenge through its states: pending, active, expired or completed. It
     * stops early after any state change that already updated the client.
     */
    private static void processPlayerState(MinecraftServer server, ChallengeSavedData data, ServerPlayer player, long currentTick, boolean syncClient) {
        PlayerChallengeData playerData = data.playerChallengeData(player.getUUID());
        PlayerChallengeData.ActiveChallenge active = playerData.activeChallenge();
        if (active == null) {
            if (syncClient) {
                ChallengeNetwork.sendNoActiveChallenge(player);
            }
            return;
        }

        ChallengeRegistry.ChallengeDefinition definition = definition(active);
        if (definition == null) {
            clearInvalidSavedChallenge(player, data, playerData);
            return;
        }
        if (playerData.isPending()) {
            // A pending challenge that reaches its stored deadline is failed without ever becoming
            // active.
            if (currentTick >= active.deadlineTick()) {
                fail(player, data, playerData, active, definition);
                return;
            }
            // Keeps waiting while the scheduled start is ahead and it is still day. If night
            // arrives early, for example after the time of day is changed, activation happens
            // below.
            if (currentTick < active.startTick() && !isNight(server)) {
                if (syncClient) {
                    sync(player, playerData, currentTick);
                }
                return;
            }
            // Uses the scheduled start when that tick has passed, so late activation still counts
            // time from it. Example: start 1000, duration 2400, activated at 1005 gives a deadline
            // of 3400. An early night start uses the current tick.
            long effectiveStart = currentTick < active.startTick() ? currentTick : active.startTick();
            PlayerChallengeData.MovementData movementData = definition.progressType() == ChallengeRegistry.ProgressType.TRAVEL
                ? movementStart(player)
                : null;
            playerData = playerData.activate(effectiveStart, effectiveStart + definition.durationTicks(), movementData);
            data.setPlayerChallengeData(player.getUUID(), playerData);
            active = playerData.activeChallenge();
            sendStartedMessage(player, definition);
        }

        // Checked after activation too, so a challenge activated past its deadline fails in the
        // same call.
        if (active.remainingTicks(currentTick) == 0L) {
            fail(player, data, playerData, active, definition);
            return;
        }

        if (definition.progressType() == ChallengeRegistry.ProgressType.TRAVEL) {
            // A true result means the journey completed and the client was already cleared, so the
            // sync below is skipped.
            if (updateTravelProgress(player, data, playerData, active, definition)) {
                return;
            }
        }
        if (syncClient) {
            // The data is reread because updateTravelProgress may have stored a newer record than
            // the local playerData.
            PlayerChallengeData currentData = data.playerChallengeData(player.getUUID());
            if (currentData.hasChallenge()) {
                sync(player, currentData, currentTick);
            }
        }
    }

    /**
     * Measures horizontal movement since the last stored position and turns the accumulated
     * distance into whole-block progress. Returns true only when the objective is reached and the
     * challenge completes.
     */
    private static boolean updateTravelProgress(
        ServerPlayer player,
        ChallengeSavedData data,
        PlayerChallengeData playerData,
        PlayerChallengeData.ActiveChallenge active,
        ChallengeRegistry.ChallengeDefinition definition
    ) {
        String dimension = dimensionId(player.level());
        double currentX = player.getX();
        double currentZ = player.getZ();
        PlayerChallengeData.MovementData movementData = active.movementData();
        // The first tick without a reference point only records one, and counts no distance.
        if (movementData == null) {
            PlayerChallengeData.ActiveChallenge updated = active.withMovementData(movementStart(player));
            data.setPlayerChallengeData(player.getUUID(), playerData.withChallenge(updated));
            return false;
        }
        // Non-finite coordinates leave the stored reference untouched for this tick.
        if (!Double.isFinite(currentX) || !Double.isFinite(currentZ)) {
            return false;
        }
        // In spectator mode, in disallowed creative mode, or after a dimension change, the
        // reference point follows the player but no distance is added.
        if (!canProgress(player, definition) || !dimension.equals(movementData.lastDimension())) {
            PlayerChallengeData.MovementData updatedMovement = movementData.withLastPosition(dimension, currentX, currentZ);
            PlayerChallengeData.ActiveChallenge updated = active.withMovementData(updatedMovement);
            data.setPlayerChallengeData(player.getUUID(), playerData.withChallenge(updated));
            return false;
        }

        double deltaX = currentX - movementData.lastX();
        double deltaZ = currentZ - movementData.lastZ();
        double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // Movements under 0.001 blocks are ignored without moving the reference, so slow drift
        // keeps adding to the delta until it passes this threshold.
        if (distance < 0.001D) {
            return false;
        }
        // Jumps larger than a plausible per-tick movement only move the reference position
        if (!Double.isFinite(distance) || distance > MAX_HORIZONTAL_DISTANCE_PER_TICK) {
            PlayerChallengeData.MovementData updatedMovement = movementData.withLastPosition(dimension, currentX, currentZ);
            PlayerChallengeData.ActiveChallenge updated = active.withMovementData(updatedMovement);
            data.setPlayerChallengeData(player.getUUID(), playerData.withChallenge(updated));
            return false;
        }

        // Distance is capped at the objective. Example: objective 1000, stored 999.6 plus 0.7
        // gives 1000.
        double accumulatedDistance = Math.min(active.objective(), movementData.accumulatedDistance() + distance);
        // Progress is the floor of the accumulated distance, so 24.9 blocks reports 24. The
        // fractional part stays in the movement data.
        int updatedProgress = Math.min(active.objective(), (int) Math.floor(accumulatedDistance));
        PlayerChallengeData.MovementData updatedMovement = movementData.withDistanceAndLastPosition(accumulatedDistance, dimension, currentX, currentZ);
        PlayerChallengeData.ActiveChallenge updated = active.withMovementData(updatedMovement).withProgress(updatedProgress);
        PlayerChallengeData updatedPlayerData = playerData.withChallenge(updated);
        data.setPlayerChallengeData(player.getUUID(), updatedPlayerData);

        // A message is sent at each multiple of 25 crossed and on completion. Example: progress
        // going from 24 to 25 gives 25/25 = 1, which is greater than 24/25 = 0.
        if (updatedProgress > active.progress() && (updatedProgress >= active.objective() || (updatedProgress / JOURNEY_MESSAGE_INTERVAL) > (active.progress() / JOURNEY_MESSAGE_INTERVAL))) {
            sendProgressMessage(player, updatedProgress, active.objective());
        }
        if (updatedProgress >= active.objective()) {
            complete(player, data, updatedPlayerData, updated, definition);
            return true;
        }
        return false;
    }

    /**
     * Returns null when there is no challenge, the id is unknown, the type differs from
     * requiredType (null accepts any type), or progress mode is required but not allowed. An
     * expired active challenge is failed as a side effect and also yields null. Pending challenges
     * pass through.
     */
    private static ChallengeContext challengeContext(ServerPlayer player, ChallengeRegistry.ProgressType requiredType, boolean requireProgressMode) {
        MinecraftServer server = player.level().getServer();
        ChallengeSavedData data = data(server);
        ensureParticipant(data, player, server);
        PlayerChallengeData playerData = data.playerChallengeData(player.getUUID());
        PlayerChallengeData.ActiveChallenge active = playerData.activeChallenge();
        if (active == null) {
            return null;
        }
        ChallengeRegistry.ChallengeDefinition definition = definition(active);
        if (definition == null || (requiredType != null && definition.progressType() != requiredType)) {
            return null;
        }
        if (requireProgressMode && !canProgress(player, definition)) {
            return null;
        }
        long currentTick = challengeTick(server);
        // Pending challenges are excluded because their deadline is handled in processPlayerState.
        if (!playerData.isPending() && active.remainingTicks(currentTick) == 0L) {
            fail(player, data, playerData, active, definition);
            return null;
        }
        return new ChallengeContext(player, data, playerData, active, definition, currentTick);
    }

    /**
     * Adds amount to progress, capped at the objective, stores it, and then either completes the
     * challenge or resyncs the client. Pending challenges and non-positive amounts are ignored.
     */
    private static void advanceProgress(ChallengeContext context, int amount, boolean notify) {
        if (context.playerData().isPending() || amount <= 0) {
            return;
        }
        int updatedProgress = Math.min(context.active().objective(), context.active().progress() + amount);
        // When progress already sits at the objective, nothing is stored or sent.
        if (updatedProgress <= context.active().progress()) {
            return;
        }
        PlayerChallengeData updatedData = context.playerData().withProgress(updatedProgress);
        context.data().setPlayerChallengeData(context.player().getUUID(), updatedData);
        if (notify) {
            sendProgressMessage(context.player(), updatedProgress, context.active().objective());
        }
        if (updatedProgress >= context.active().objective()) {
            // Passes the updated challenge, because context.active still holds the progress value
            // from before this call.
            complete(context.player(), context.data(), updatedData, updatedData.activeChallenge(), context.definition());
        } else {
            sync(context.player(), updatedData, context.currentTick());
        }
    }

    /**
     * Stores the completed state, clears the client display and announces the challenge by name.
     */
    private static void complete(ServerPlayer player, ChallengeSavedData data, PlayerChallengeData playerData, PlayerChallengeData.ActiveChallenge active, ChallengeRegistry.ChallengeDefinition definition) {
        data.setPlayerChallengeData(player.getUUID(), playerData.complete());
        ChallengeNetwork.sendNoActiveChallenge(player);
        player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.completed", challengeName(definition)));
    }

    /**
     * Stores the failed state, clears the client display, then applies the definition's penalty
     * effect with its duration and amplifier and names it in the message.
     */
    private static void fail(ServerPlayer player, ChallengeSavedData data, PlayerChallengeData playerData, PlayerChallengeData.ActiveChallenge active, ChallengeRegistry.ChallengeDefinition definition) {
        data.setPlayerChallengeData(player.getUUID(), playerData.fail());
        ChallengeNetwork.sendNoActiveChallenge(player);
        player.addEffect(new MobEffectInstance(definition.penalty().effect(), definition.penalty().durationTicks(), definition.penalty().amplifier()));
        player.sendSystemMessage(Component.translatable(
            "message.hundreddayscounter.challenge.failed",
            challengeName(definition),
            Component.translatable(definition.penalty().translationKey())
        ));
    }

    /**
     * Sends the current challenge to the client, or a no-challenge notice when there is none. A
     * pending challenge is sent with zero remaining ticks.
     */
    private static void sync(ServerPlayer player, PlayerChallengeData playerData, long currentTick) {
        PlayerChallengeData.ActiveChallenge active = playerData.activeChallenge();
        if (active == null) {
            ChallengeNetwork.sendNoActiveChallenge(player);
            return;
        }
        ChallengeNetwork.sendChallenge(
            player,
            playerData.isPending(),
            active.id(),
            active.progress(),
            active.objective(),
            playerData.isPending() ? 0L : active.remainingTicks(currentTick)
        );
    }

    private static void sendStartedMessage(ServerPlayer player, ChallengeRegistry.ChallengeDefinition definition) {
        player.sendSystemMessage(Component.translatable(
            "message.hundreddayscounter.challenge.started",
            challengeName(definition),
            Component.translatable(definition.descriptionKey())
        ));
    }

    private static void sendProgressMessage(ServerPlayer player, int progress, int objective) {
        player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.progress", progress, objective));
    }

    private static void clearInvalidSavedChallenge(ServerPlayer player, ChallengeSavedData data, PlayerChallengeData playerData) {
        data.setPlayerChallengeData(player.getUUID(), playerData.reset());
        ChallengeNetwork.sendNoActiveChallenge(player);
        player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.invalid_saved"));
    }

    private static boolean requireChallengesEnabled(ServerPlayer player, MinecraftServer server) {
        if (isChallengesEnabled(server)) {
            return true;
        }
        player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.disabled"));
        return false;
    }

    private static void sendNoActiveChallenge(ServerPlayer player) {
        player.sendSystemMessage(Component.translatable("message.hundreddayscounter.challenge.no_active"));
    }

    /**
     * Spectators never progress. Creative players progress only when the definition allows it.
     */
    private static boolean canProgress(ServerPlayer player, ChallengeRegistry.ChallengeDefinition definition) {
        return !player.isSpectator() && (definition.creativeProgressAllowed() || !player.isCreative());
    }

    /**
     * Only the zombie and skeleton targets can match a kill. Any other target returns false.
     */
    private static boolean matchesEntity(ChallengeRegistry.ProgressTarget target, EntityType<?> entityType) {
        return switch (target) {
            case ZOMBIE -> entityType == EntityTypes.ZOMBIE;
            case SKELETON -> entityType == EntityTypes.SKELETON;
            default -> false;
        };
    }

    private static boolean matchesBlock(ChallengeRegistry.ProgressTarget target, BlockState state) {
        return switch (target) {
            case STONE -> state.getBlock() == Blocks.STONE;
            // Matches any block in the logs tag rather than a single block.
            case LOGS -> state.getBlock().builtInRegistryHolder().is(BlockTags.LOGS);
            // Counts both the stone and deepslate variants of iron ore.
            case IRON_ORE -> state.getBlock() == Blocks.IRON_ORE || state.getBlock() == Blocks.DEEPSLATE_IRON_ORE;
            case WHEAT -> state.getBlock() == Blocks.WHEAT;
            default -> false;
        };
    }

    private static boolean matchesItem(ChallengeRegistry.ProgressTarget target, ItemStack stack) {
        return switch (target) {
            case SHIELD -> stack.getItem() == Items.SHIELD;
            case BREAD -> stack.getItem() == Items.BREAD;
            default -> false;
        };
    }

    /**
     * Only the four raw fish items count. Other fishing loot is ignored.
     */
    private static boolean isFish(ItemStack stack) {
        return stack.getItem() == Items.COD
            || stack.getItem() == Items.SALMON
            || stack.getItem() == Items.PUFFERFISH
            || stack.getItem() == Items.TROPICAL_FISH;
    }

    private static PlayerChallengeData.MovementData movementStart(ServerPlayer player) {
        return PlayerChallengeData.MovementData.start(dimensionId(player.level()), player.getX(), player.getZ());
    }

    /**
     * A placed block is identified by its dimension id and packed position, so the same
     * coordinates in different dimensions stay separate.
     */
    private static PlayerChallengeData.PlacedBlock placedBlock(ServerLevel level, BlockPos position) {
        return new PlayerChallengeData.PlacedBlock(dimensionId(level), position.asLong());
    }

    private static String dimensionId(ServerLevel level) {
        return level.dimension().identifier().toString();
    }

    private static ChallengeRegistry.ChallengeDefinition definition(PlayerChallengeData.ActiveChallenge active) {
        return ChallengeRegistry.find(active.id()).orElse(null);
    }

    public static Component challengeName(ChallengeRegistry.ChallengeDefinition definition) {
        return Component.translatable(definition.nameKey());
    }

    /**
     * Rounds up to whole seconds, so 21 ticks shows 00:02 and 1210 ticks gives 1229/20 = 61
     * seconds, shown as 01:01. Minutes are not capped at two digits.
     */
    public static String formatRemaining(long remainingTicks) {
        long totalSeconds = (remainingTicks + 19L) / 20L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }

    /**
     * Night is the second half of the overworld day period. With the default of 24000 ticks, that
     * means period tick 12000 and later.
     */
    private static boolean isNight(MinecraftServer server) {
        Timeline timeline = overworldTimeline(server);
        int periodTicks = timeline.periodTicks().orElse(24000);
        return timeline.getCurrentTicks(server.clockManager()) >= periodTicks / 2L;
    }

    /**
     * Adds the ticks left until the period's midpoint. Example: period tick 5000 gives currentTick
     * + 7000. At night the difference is clamped to 0, which returns currentTick.
     */
    private static long nextNightStartTick(MinecraftServer server, long currentTick) {
        Timeline timeline = overworldTimeline(server);
        int periodTicks = timeline.periodTicks().orElse(24000);
        long currentPeriodTick = timeline.getCurrentTicks(server.clockManager());
        return currentTick + Math.max(0L, (periodTicks / 2L) - currentPeriodTick);
    }

    private static Timeline overworldTimeline(MinecraftServer server) {
        return server.registryAccess()
            .lookupOrThrow(Registries.TIMELINE)
            .getValueOrThrow(Timelines.OVERWORLD_DAY);
    }

    private static void ensureParticipant(ChallengeSavedData data, ServerPlayer player, MinecraftServer server) {
        data.ensureParticipant(player, server.getTickCount());
    }

    /**
     * Overworld game time is the challenge clock, so start, deadline and remaining values all use
     * this tick base.
     */
    private static long challengeTick(MinecraftServer server) {
        return server.overworld().getGameTime();
    }

    /**
     * Creates the saved data on first use, so callers always receive an instance.
     */
    private static ChallengeSavedData data(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(ChallengeSavedData.TYPE);
    }

    /**
     * Bundles what one lookup resolved. The fields reflect state at lookup time and are not
     * refreshed after a write.
     */
    private record ChallengeContext(
        ServerPlayer player,
        ChallengeSavedData data,
        PlayerChallengeData playerData,
        PlayerChallengeData.ActiveChallenge active,
        ChallengeRegistry.ChallengeDefinition definition,
        long currentTick
    ) {
    }
}
