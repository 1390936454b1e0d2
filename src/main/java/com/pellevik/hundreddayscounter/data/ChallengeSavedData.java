/*
 * Keeps the world's shared challenge clock and each player's progress in one SavedData, which
 * Minecraft reads through fromTag and writes through toTag. observeWorldPeriod advances the shared
 * day from a period count passed in by the caller. The per-player methods first call
 * ensureParticipant, so a baseline snapshot and an integrity tracker exist before anything is
 * recorded. finalizeReport combines the baseline, a fresh snapshot and the frozen tracker into a
 * ChallengeReport; after that the tracker is no longer consulted or saved. Mutations call setDirty
 * so the state gets written.
 */
package com.pellevik.hundreddayscounter.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * World-level state: the shared challenge day, plus per-player baselines, integrity tracking,
 * final reports and mini-challenges.
 */
public final class ChallengeSavedData extends SavedData {
    /**
     * Also used by ChallengeReport to clamp its start day.
     */
    public static final int MAX_DAY = 100;
    /**
     * New worlds start from the no-argument constructor, with initialized false. Existing ones
     * decode through the CompoundTag codec mapped by fromTag and toTag.
     */
    public static final SavedDataType<ChallengeSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("hundreddayscounter", "challenge_state"),
            ChallengeSavedData::new,
            CompoundTag.CODEC.xmap(ChallengeSavedData::fromTag, ChallengeSavedData::toTag));

    /**
     * False until the first observeWorldPeriod call. Until then challengeDay stays 0 and
     * challengeDay() reports 1.
     */
    private boolean initialized;
    /**
     * Last period seen. It is used to count how many periods passed since the previous call.
     */
    private int lastWorldPeriod;
    private int challengeDay;
    /**
     * Once true, the day stops advancing and game-mode, command and disconnect records are
     * ignored.
     */
    private boolean completed;
    /**
     * Entries are added by ensureParticipant and never removed here.
     */
    private final Map<UUID, PlayerProgress> players = new HashMap<>();
    private boolean challengesEnabled = true;
    private final Map<UUID, PlayerChallengeData> challenges = new HashMap<>();

    /**
     * Returns whether the visible day changed, except on the first call, which always returns true
     * after starting at day 1. Negative periods count as 0.
     */
    public boolean observeWorldPeriod(int worldPeriod) {
        int normalizedPeriod = Math.max(0, worldPeriod);
        if (!initialized) {
            initialized = true; lastWorldPeriod = normalizedPeriod; challengeDay = 1; completed = false;
            setDirty(); return true;
        }
        if (completed) return false;
        // A period lower than the last one only resets the reference point, without moving the
        // day, so later increases are counted from the new value.
        if (normalizedPeriod < lastWorldPeriod) { lastWorldPeriod = normalizedPeriod; setDirty(); return false; }
        if (normalizedPeriod == lastWorldPeriod) return false;
        // Computed in long so that a large gap cannot overflow.
        long elapsedPeriods = (long) normalizedPeriod - lastWorldPeriod;
        lastWorldPeriod = normalizedPeriod;
        // Several periods can pass at once. Day 5 with last period 10, seeing 13, becomes day 8.
        // Day 98 seeing a jump of 5 stops at 100 and sets completed.
        int updatedDay = (int) Math.min(MAX_DAY, challengeDay + elapsedPeriods);
        boolean changed = updatedDay != challengeDay; challengeDay = updatedDay; completed = challengeDay >= MAX_DAY;
        setDirty(); return changed;
    }

    /**
     * Reports 1 before initialization, when the field is still 0.
     */
    public int challengeDay() { return Math.clamp(challengeDay, 1, MAX_DAY); }
    public boolean completed() { return completed; }

    /**
     * A new player gets the current day as start day, a baseline snapshot and a fresh tracker
     * started with false. A known player without a report gets a refreshed name, and a tracker
     * started with true if none exists, which is the case after loading an entry saved without
     * one. Players who already have a report are left untouched.
     */
    public void ensureParticipant(ServerPlayer player, long serverTick) {
        UUID playerId = player.getUUID(); String playerName = player.getGameProfile().name();
        PlayerProgress progress = players.get(playerId);
        if (progress == null) {
            players.put(playerId, new PlayerProgress(challengeDay(), playerName, StatSnapshot.capture(player), null, null,
                    ChallengeIntegrityTracker.start(player, challengeDay(),
                            player.level().getServer().getWorldData().isAllowCommands(), serverTick, false), false));
            setDirty();
        } else if (progress.report == null) {
            boolean changed = false;
            if (!progress.playerName.equals(playerName)) { progress.playerName = playerName; changed = true; }
            if (progress.integrityTracker == null) {
                progress.integrityTracker = ChallengeIntegrityTracker.start(player, challengeDay(),
                        player.level().getServer().getWorldData().isAllowCommands(), serverTick, true);
                changed = true;
            }
            if (changed) setDirty();
        }
    }

    /**
     * Unlike the record methods, this does not check completed. It marks dirty only when the
     * tracker reports a change.
     */
    public void sampleIntegrity(ServerPlayer player, long serverTick) {
        ensureParticipant(player, serverTick); PlayerProgress progress = players.get(player.getUUID());
        if (progress.report == null && progress.integrityTracker != null
                && progress.integrityTracker.sample(player, challengeDay(), serverTick)) setDirty();
    }

    public void recordGameModeChange(ServerPlayer player, GameType newMode, long serverTick) {
        if (completed) return;
        ensureParticipant(player, serverTick); PlayerProgress progress = players.get(player.getUUID());
        if (progress.report == null && progress.integrityTracker != null
                && progress.integrityTracker.recordGameModeChange(newMode, challengeDay(), serverTick)) setDirty();
    }

    public void recordCommand(ServerPlayer player, String command, long serverTick) {
        if (completed) return;
        ensureParticipant(player, serverTick); PlayerProgress progress = players.get(player.getUUID());
        if (progress.report == null && progress.integrityTracker != null
                && progress.integrityTracker.recordCommand(command, challengeDay())) setDirty();
    }

    /**
     * Does not call ensureParticipant, so a player with no progress entry is ignored.
     */
    public void disconnectPlayer(ServerPlayer player, long serverTick) {
        PlayerProgress progress = players.get(player.getUUID());
        if (!completed && progress != null && progress.report == null && progress.integrityTracker != null
                && progress.integrityTracker.disconnect(player, challengeDay(), serverTick)) setDirty();
    }

    /**
     * Repeated calls return the stored report unchanged, so the final snapshot is captured only
     * once.
     */
    public ChallengeReport finalizeReport(ServerPlayer player, long serverTick) {
        ensureParticipant(player, serverTick); PlayerProgress progress = players.get(player.getUUID());
        if (progress.report != null) return progress.report;
        // The last sample runs before freeze, so it is included in the report's integrity.
        if (progress.integrityTracker != null) progress.integrityTracker.sample(player, challengeDay(), serverTick);
        progress.finalSnapshot = StatSnapshot.capture(player);
        progress.report = ChallengeReport.create(progress.playerName, progress.startDay, progress.baseline,
                progress.finalSnapshot, progress.integrityTracker == null ? ChallengeIntegrity.untracked()
                        : progress.integrityTracker.freeze());
        // Flags the new report for opening. autoOpenPending stays true until
        // acknowledgeReportOpened clears it.
        progress.autoOpenPending = true; setDirty(); return progress.report;
    }

    public ChallengeReport report(UUID playerId) {
        PlayerProgress progress = players.get(playerId); return progress == null ? null : progress.report;
    }

    public boolean autoOpenPending(UUID playerId) {
        PlayerProgress progress = players.get(playerId);
        return progress != null && progress.report != null && progress.autoOpenPending;
    }

    /**
     * Marks dirty only when the flag was actually set.
     */
    public void acknowledgeReportOpened(UUID playerId) {
        PlayerProgress progress = players.get(playerId);
        if (progress != null && progress.autoOpenPending) { progress.autoOpenPending = false; setDirty(); }
    }

    public boolean isChallengesEnabled() { return challengesEnabled; }
    /**
     * Marks dirty even when the value does not change.
     */
    public void setChallengesEnabled(boolean enabled) { challengesEnabled = enabled; setDirty(); }

    /**
     * A player who never had a challenge gets the shared empty data.
     */
    public PlayerChallengeData playerChallengeData(UUID playerId) {
        // The default is not inserted into the map. Only setPlayerChallengeData stores data and
        // marks it dirty.
        return challenges.getOrDefault(playerId, PlayerChallengeData.empty());
    }

    public void setPlayerChallengeData(UUID playerId, PlayerChallengeData data) { challenges.put(playerId, data); setDirty(); }

    private static ChallengeSavedData fromTag(CompoundTag tag) {
        ChallengeSavedData data = new ChallengeSavedData();
        data.initialized = tag.getBooleanOr("initialized", false);
        data.lastWorldPeriod = Math.max(0, tag.getIntOr("last_world_period", 0));
        // An uninitialized save keeps day 0. Otherwise the stored day is clamped to 1..MAX_DAY.
        data.challengeDay = data.initialized ? Math.clamp(tag.getIntOr("challenge_day", 1), 1, MAX_DAY) : 0;
        // Completion holds if it was flagged or the day reached MAX_DAY, and a completed state
        // always reads as day MAX_DAY.
        data.completed = data.initialized && (tag.getBooleanOr("completed", false) || data.challengeDay >= MAX_DAY);
        if (data.completed) data.challengeDay = MAX_DAY;
        ListTag playerList = tag.getListOrEmpty("players");
        for (int index = 0; index < playerList.size(); index++) {
            CompoundTag playerTag = playerList.getCompoundOrEmpty(index);
            // A player entry whose UUID does not parse, or whose loading throws
            // IllegalArgumentException, is dropped. The other entries still load.
            try {
                UUID playerId = UUID.fromString(playerTag.getStringOr("uuid", ""));
                StatSnapshot baseline = StatSnapshot.load(playerTag.getCompoundOrEmpty("baseline"));
                StatSnapshot finalSnapshot = playerTag.getBooleanOr("has_final_snapshot", false)
                        ? StatSnapshot.load(playerTag.getCompoundOrEmpty("final_snapshot")) : null;
                ChallengeReport report = playerTag.getBooleanOr("has_report", false)
                        ? ChallengeReport.load(playerTag.getCompoundOrEmpty("report")) : null;
                // A tracker is restored only for players without a report, matching toTag.
                // auto_open_pending is honoured only when a report exists.
                ChallengeIntegrityTracker integrityTracker = report == null
                        && playerTag.getBooleanOr("has_integrity_tracker", false)
                        ? ChallengeIntegrityTracker.load(playerTag.getCompoundOrEmpty("integrity_tracker")) : null;
                data.players.put(playerId, new PlayerProgress(Math.clamp(playerTag.getIntOr("start_day", 1), 1, MAX_DAY),
                        playerTag.getStringOr("player_name", "Player"), baseline, finalSnapshot, report, integrityTracker,
                        report != null && playerTag.getBooleanOr("auto_open_pending", false)));
            } catch (IllegalArgumentException ignored) {}
        }
        // Saves that lack the flag load with challenges enabled.
        data.challengesEnabled = tag.getBooleanOr("challenges_enabled", true);
        ListTag challengeList = tag.getListOrEmpty("challenges");
        for (int index = 0; index < challengeList.size(); index++) {
            CompoundTag challengeTag = challengeList.getCompoundOrEmpty(index);
            try {
                data.challenges.put(UUID.fromString(challengeTag.getStringOr("uuid", "")),
                        PlayerChallengeData.load(challengeTag.getCompoundOrEmpty("data")));
            } catch (IllegalArgumentException ignored) {}
        }
        return data;
    }

    private CompoundTag toTag() {
        CompoundTag tag = new CompoundTag(); tag.putBoolean("initialized", initialized);
        // Clock fields are written only once initialized. fromTag then restores an uninitialized
        // state from their absence.
        if (initialized) {
            tag.putInt("last_world_period", lastWorldPeriod); tag.putInt("challenge_day", challengeDay());
            tag.putBoolean("completed", completed);
        }
        ListTag playerList = new ListTag();
        for (Map.Entry<UUID, PlayerProgress> player : players.entrySet()) {
            PlayerProgress progress = player.getValue(); CompoundTag playerTag = new CompoundTag();
            playerTag.putString("uuid", player.getKey().toString()); playerTag.putInt("start_day", progress.startDay);
            playerTag.putString("player_name", progress.playerName); playerTag.put("baseline", progress.baseline.save());
            // The has_ flags tell fromTag which optional parts to read, instead of relying on
            // whether the tag exists.
            playerTag.putBoolean("has_final_snapshot", progress.finalSnapshot != null);
            if (progress.finalSnapshot != null) playerTag.put("final_snapshot", progress.finalSnapshot.save());
            playerTag.putBoolean("has_report", progress.report != null);
            if (progress.report != null) {
                playerTag.put("report", progress.report.save());
                playerTag.putBoolean("auto_open_pending", progress.autoOpenPending);
            }
            // Once a report exists, its integrity is already frozen inside it, so the tracker is
            // no longer saved.
            playerTag.putBoolean("has_integrity_tracker", progress.integrityTracker != null && progress.report == null);
            if (progress.integrityTracker != null && progress.report == null)
                playerTag.put("integrity_tracker", progress.integrityTracker.save());
            playerList.add(playerTag);
        }
        tag.put("players", playerList); tag.putBoolean("challenges_enabled", challengesEnabled);
        ListTag challengeList = new ListTag();
        for (Map.Entry<UUID, PlayerChallengeData> challenge : challenges.entrySet()) {
            CompoundTag challengeTag = new CompoundTag(); challengeTag.putString("uuid", challenge.getKey().toString());
            challengeTag.put("data", challenge.getValue().save()); challengeList.add(challengeTag);
        }
        tag.put("challenges", challengeList); return tag;
    }

    /**
     * startDay and baseline are fixed when the entry is created. The name, the final snapshot, the
     * report, the tracker and the open flag change as the player progresses.
     */
    private static final class PlayerProgress {
        private final int startDay; private String playerName; private final StatSnapshot baseline;
        private StatSnapshot finalSnapshot; private ChallengeReport report;
        private ChallengeIntegrityTracker integrityTracker; private boolean autoOpenPending;
        private PlayerProgress(int startDay, String playerName, StatSnapshot baseline, StatSnapshot finalSnapshot,
                               ChallengeReport report, ChallengeIntegrityTracker integrityTracker, boolean autoOpenPending) {
            this.startDay = startDay; this.playerName = playerName; this.baseline = baseline;
            this.finalSnapshot = finalSnapshot; this.report = report; this.integrityTracker = integrityTracker;
            this.autoOpenPending = autoOpenPending;
        }
    }
}
