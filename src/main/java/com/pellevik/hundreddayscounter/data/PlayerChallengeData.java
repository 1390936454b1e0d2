/*
 * Holds one player's challenge record: at most one active challenge, a state, and lifetime
 * completed and failed counters, all stored to and read back from Minecraft NBT CompoundTags. The
 * records are immutable; each change method either returns a new instance or returns this when
 * nothing changes. The compact constructors clamp and normalize their inputs, so the same rules
 * hold for values built by callers and for values read from disk. save() nests ActiveChallenge,
 * which nests MovementData and a list of PlacedBlock tags; load() reverses this, and any nested
 * part with missing or out-of-range required fields loads as null. Callers normally go from start
 * (pending or active), through activate for a pending challenge and then progress updates, to
 * complete, fail or reset.
 */
package com.pellevik.hundreddayscounter.data;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * A null activeChallenge means no challenge is held; after construction both totals are at least 0
 * and the state agrees with whether a challenge exists.
 */
public record PlayerChallengeData(
        ActiveChallenge activeChallenge,
        ChallengeState state,
        long completedTotal,
        long failedTotal) {

    public enum ChallengeState {
        NONE,
        PENDING,
        ACTIVE,
        COMPLETED,
        FAILED
    }

    /**
     * Tracks only X and Z, with no height: where tracking began, the last recorded position, and a
     * running distance that callers supply, since nothing here computes it.
     */
    public record MovementData(
            String startDimension,
            double startX,
            double startZ,
            String lastDimension,
            double lastX,
            double lastZ,
            double accumulatedDistance) {
        /**
         * A dimension name longer than this becomes "" in the constructor, and load rejects "", so
         * an overlong name makes the whole movement record load as null.
         */
        private static final int MAX_DIMENSION_LENGTH = 128;

        /**
         * A NaN or infinite coordinate is stored as 0.0, and a distance of -3.5 or NaN becomes
         * 0.0, so saved values are always finite and the distance is never negative.
         */
        public MovementData {
            startDimension = normalizeDimension(startDimension);
            lastDimension = normalizeDimension(lastDimension);
            startX = finiteOrZero(startX);
            startZ = finiteOrZero(startZ);
            lastX = finiteOrZero(lastX);
            lastZ = finiteOrZero(lastZ);
            accumulatedDistance = Double.isFinite(accumulatedDistance) ? Math.max(0.0, accumulatedDistance) : 0.0;
        }

        /**
         * Start and last positions are the same point, and the distance starts at 0.
         */
        public static MovementData start(final String dimension, final double x, final double z) {
            return new MovementData(dimension, x, z, dimension, x, z, 0.0);
        }

        /**
         * The start fields and the accumulated distance carry over unchanged; only the last
         * position moves.
         */
        public MovementData withLastPosition(final String dimension, final double x, final double z) {
            return new MovementData(startDimension, startX, startZ, dimension, x, z, accumulatedDistance);
        }

        /**
         * The distance replaces the stored total rather than adding to it, so callers must pass
         * the new running total.
         */
        public MovementData withDistanceAndLastPosition(
                final double distance,
                final String dimension,
                final double x,
                final double z) {
            return new MovementData(startDimension, startX, startZ, dimension, x, z, distance);
        }

        /**
         * Only reached through ActiveChallenge.save; these keys must match the ones load reads.
         */
        private CompoundTag save() {
            final CompoundTag tag = new CompoundTag();
            tag.putString("start_dimension", this.startDimension);
            tag.putDouble("start_x", this.startX);
            tag.putDouble("start_z", this.startZ);
            tag.putString("last_dimension", this.lastDimension);
            tag.putDouble("last_x", this.lastX);
            tag.putDouble("last_z", this.lastZ);
            tag.putDouble("accumulated_distance", this.accumulatedDistance);
            return tag;
        }

        /**
         * Returns null when either dimension is missing, blank or too long. Missing numbers
         * default to 0.0, and the constructor then clears any non-finite stored values.
         */
        private static MovementData load(final CompoundTag tag) {
            final String startDimension = normalizeDimension(tag.getStringOr("start_dimension", ""));
            final String lastDimension = normalizeDimension(tag.getStringOr("last_dimension", ""));
            if (startDimension.isEmpty() || lastDimension.isEmpty()) {
                return null;
            }

            return new MovementData(
                    startDimension,
                    tag.getDoubleOr("start_x", 0.0),
                    tag.getDoubleOr("start_z", 0.0),
                    lastDimension,
                    tag.getDoubleOr("last_x", 0.0),
                    tag.getDoubleOr("last_z", 0.0),
                    tag.getDoubleOr("accumulated_distance", 0.0));
        }

        /**
         * Overlong names are mapped to "" rather than cut short, so a 129-character name counts as
         * no dimension at all.
         */
        private static String normalizeDimension(final String dimension) {
            if (dimension == null) {
                return "";
            }

            final String normalized = dimension.trim();
            return normalized.length() > MAX_DIMENSION_LENGTH ? "" : normalized;
        }

        private static double finiteOrZero(final double value) {
            return Double.isFinite(value) ? value : 0.0;
        }
    }

    /**
     * The dimension plus a block position kept as a single long. Record equality on both fields is
     * what lets ActiveChallenge keep these in a Set without duplicates.
     */
    public record PlacedBlock(String dimension, long position) {
        private static final int MAX_DIMENSION_LENGTH = 128;

        /**
         * Here the name is only trimmed; the length limit is applied only when loading.
         */
        public PlacedBlock {
            dimension = dimension == null ? "" : dimension.trim();
        }

        public CompoundTag save() {
            final CompoundTag tag = new CompoundTag();
            tag.putString("dimension", this.dimension);
            tag.putLong("position", this.position);
            return tag;
        }

        /**
         * Returns null for a blank name or one longer than the limit; a missing position loads as
         * 0.
         */
        private static PlacedBlock load(final CompoundTag tag) {
            final String dimension = tag.getStringOr("dimension", "").trim();
            if (dimension.isEmpty() || dimension.length() > MAX_DIMENSION_LENGTH) {
                return null;
            }

            return new PlacedBlock(dimension, tag.getLongOr("position", 0L));
        }
    }

    /**
     * A running challenge: an id, progress toward an objective, a tick window, optional movement
     * tracking, and the blocks the player has placed during it.
     */
    public record ActiveChallenge(
            String id,
            int progress,
            int objective,
            long startTick,
            long deadlineTick,
            MovementData movementData,
            Set<PlacedBlock> playerPlacedBlocks) {
        /**
         * Ids longer than this are rejected on load, so such a challenge loads as null.
         */
        private static final int MAX_ID_LENGTH = 64;
        /**
         * Caps how many placed-block entries load reads from a saved list.
         */
        private static final int MAX_LOADED_PLACED_BLOCKS = 16_384;

        /**
         * Keeps objective at least 1, progress within [0, objective], startTick at least 0 and the
         * deadline no earlier than the start. For example, objective 0 with progress 5 becomes
         * objective 1 with progress 1. Set.copyOf turns the block set into an immutable copy.
         */
        public ActiveChallenge {
            id = id == null ? "" : id.trim();
            objective = Math.max(1, objective);
            progress = Math.clamp(progress, 0, objective);
            startTick = Math.max(0L, startTick);
            deadlineTick = Math.max(startTick, deadlineTick);
            playerPlacedBlocks = playerPlacedBlocks == null ? Set.of() : Set.copyOf(playerPlacedBlocks);
        }

        public static ActiveChallenge create(
                final String id,
                final int objective,
                final long startTick,
                final long deadlineTick,
                final MovementData movementData) {
            return new ActiveChallenge(id, 0, objective, startTick, deadlineTick, movementData, Set.of());
        }

        /**
         * A negative current tick counts as 0, and the result never drops below 0: with a deadline
         * of 1000, tick 400 gives 600 and tick 1200 gives 0.
         */
        public long remainingTicks(final long currentTick) {
            return Math.max(0L, this.deadlineTick - Math.max(0L, currentTick));
        }

        /**
         * The constructor clamps the value, so overshooting the objective is harmless: objective
         * 10 with progress 12 is stored as 10.
         */
        public ActiveChallenge withProgress(final int updatedProgress) {
            return new ActiveChallenge(
                    this.id,
                    updatedProgress,
                    this.objective,
                    this.startTick,
                    this.deadlineTick,
                    this.movementData,
                    this.playerPlacedBlocks);
        }

        /**
         * If the new deadline is earlier than the new start, the constructor raises it to the
         * start.
         */
        public ActiveChallenge withTiming(
                final long updatedStartTick,
                final long updatedDeadlineTick,
                final MovementData updatedMovementData) {
            return new ActiveChallenge(
                    this.id,
                    this.progress,
                    this.objective,
                    updatedStartTick,
                    updatedDeadlineTick,
                    updatedMovementData,
                    this.playerPlacedBlocks);
        }

        public ActiveChallenge withMovementData(final MovementData updatedMovementData) {
            return new ActiveChallenge(
                    this.id,
                    this.progress,
                    this.objective,
                    this.startTick,
                    this.deadlineTick,
                    updatedMovementData,
                    this.playerPlacedBlocks);
        }

        /**
         * Returns this when the block is already present, which avoids a copy. Otherwise it adds
         * to a mutable HashSet copy, and the constructor copies that again into an immutable set.
         * The block must not be null, because contains on the immutable set throws
         * NullPointerException.
         */
        public ActiveChallenge withPlacedBlock(final PlacedBlock block) {
            if (this.playerPlacedBlocks.contains(block)) {
                return this;
            }

            final Set<PlacedBlock> updatedBlocks = new HashSet<>(this.playerPlacedBlocks);
            updatedBlocks.add(block);
            return new ActiveChallenge(
                    this.id,
                    this.progress,
                    this.objective,
                    this.startTick,
                    this.deadlineTick,
                    this.movementData,
                    updatedBlocks);
        }

        /**
         * Works like withPlacedBlock: returns this when the block is absent, otherwise builds a
         * copy without it.
         */
        public ActiveChallenge withoutPlacedBlock(final PlacedBlock block) {
            if (!this.playerPlacedBlocks.contains(block)) {
                return this;
            }

            final Set<PlacedBlock> updatedBlocks = new HashSet<>(this.playerPlacedBlocks);
            updatedBlocks.remove(block);
            return new ActiveChallenge(
                    this.id,
                    this.progress,
                    this.objective,
                    this.startTick,
                    this.deadlineTick,
                    this.movementData,
                    updatedBlocks);
        }

        /**
         * The explicit has_movement_data flag tells load whether to read movement_data. Set
         * iteration order is unspecified, so the order of the block list can differ between saves.
         */
        private CompoundTag save() {
            final CompoundTag tag = new CompoundTag();
            tag.putString("id", this.id);
            tag.putInt("progress", this.progress);
            tag.putInt("objective", this.objective);
            tag.putLong("start_tick", this.startTick);
            tag.putLong("deadline_tick", this.deadlineTick);
            tag.putBoolean("has_movement_data", this.movementData != null);
            if (this.movementData != null) {
                tag.put("movement_data", this.movementData.save());
            }

            final ListTag placedBlocks = new ListTag();
            for (final PlacedBlock block : this.playerPlacedBlocks) {
                placedBlocks.add(block.save());
            }
            tag.put("player_placed_blocks", placedBlocks);
            return tag;
        }

        /**
         * The defaults for missing fields (objective 0, ticks -1) are chosen to fail the checks
         * below, so a missing required field yields null instead of an invented challenge.
         */
        private static ActiveChallenge load(final CompoundTag tag) {
            final String id = tag.getStringOr("id", "").trim();
            final int objective = tag.getIntOr("objective", 0);
            final long startTick = tag.getLongOr("start_tick", -1L);
            final long deadlineTick = tag.getLongOr("deadline_tick", -1L);
            if (id.isEmpty()
                    || id.length() > MAX_ID_LENGTH
                    || objective <= 0
                    || startTick < 0
                    || deadlineTick < startTick) {
                return null;
            }

            // If the flag is set but the stored movement is invalid, this gives null movement data
            // while the challenge itself still loads.
            final MovementData movementData = tag.getBooleanOr("has_movement_data", false)
                    ? MovementData.load(tag.getCompoundOrEmpty("movement_data"))
                    : null;

            final Set<PlacedBlock> placedBlocks = new HashSet<>();
            final ListTag placedBlockTags = tag.getListOrEmpty("player_placed_blocks");
            // Reads only the first 16,384 entries. Invalid entries are skipped but still count
            // toward this limit.
            final int limit = Math.min(placedBlockTags.size(), MAX_LOADED_PLACED_BLOCKS);
            for (int index = 0; index < limit; index++) {
                final PlacedBlock block = PlacedBlock.load(placedBlockTags.getCompoundOrEmpty(index));
                if (block != null) {
                    placedBlocks.add(block);
                }
            }

            // Progress is not checked here; the constructor clamps it into range.
            return new ActiveChallenge(
                    id,
                    tag.getIntOr("progress", 0),
                    objective,
                    startTick,
                    deadlineTick,
                    movementData,
                    placedBlocks);
        }
    }

    /**
     * One shared instance is enough, because nothing can change it.
     */
    private static final PlayerChallengeData EMPTY = 
            new PlayerChallengeData(null, ChallengeState.NONE, 0L, 0L);

    /**
     * State is reconciled with the challenge. A held challenge forces ACTIVE unless the state is
     * PENDING, so COMPLETED with a challenge becomes ACTIVE. No challenge with ACTIVE or PENDING
     * becomes NONE, while COMPLETED and FAILED stay as they are.
     */
    public PlayerChallengeData {
        state = state == null ? ChallengeState.NONE : state;
        if (activeChallenge != null && state != ChallengeState.PENDING) {
            state = ChallengeState.ACTIVE;
        } else if (activeChallenge == null
                && (state == ChallengeState.ACTIVE || state == ChallengeState.PENDING)) {
            state = ChallengeState.NONE;
        }
        completedTotal = Math.max(0L, completedTotal);
        failedTotal = Math.max(0L, failedTotal);
    }

    public static PlayerChallengeData empty() {
        return EMPTY;
    }

    public boolean hasChallenge() {
        return this.activeChallenge != null;
    }

    public boolean isPending() {
        return this.activeChallenge != null && this.state == ChallengeState.PENDING;
    }

    /**
     * Counters carry over. If challenge is null, the constructor turns either requested state into
     * NONE.
     */
    public PlayerChallengeData start(final ActiveChallenge challenge, final boolean pending) {
        return new PlayerChallengeData(
                challenge,
                pending ? ChallengeState.PENDING : ChallengeState.ACTIVE,
                this.completedTotal,
                this.failedTotal);
    }

    /**
     * Does nothing when no challenge is held. Otherwise it replaces the timing and movement and
     * sets ACTIVE whatever the earlier state was, which is how a pending challenge starts running.
     */
    public PlayerChallengeData activate(
            final long startTick,
            final long deadlineTick,
            final MovementData movementData) {
        if (this.activeChallenge == null) {
            return this;
        }

        return new PlayerChallengeData(
                this.activeChallenge.withTiming(startTick, deadlineTick, movementData),
                ChallengeState.ACTIVE,
                this.completedTotal,
                this.failedTotal);
    }

    /**
     * Only swaps one existing challenge for another and keeps the state. It cannot add a challenge
     * where there was none or clear one with null; start, complete, fail and reset handle those.
     */
    public PlayerChallengeData withChallenge(final ActiveChallenge challenge) {
        if (this.activeChallenge == null || challenge == null) {
            return this;
        }

        return new PlayerChallengeData(challenge, this.state, this.completedTotal, this.failedTotal);
    }

    public PlayerChallengeData withProgress(final int progress) {
        if (this.activeChallenge == null) {
            return this;
        }
        return this.withChallenge(this.activeChallenge.withProgress(progress));
    }

    /**
     * Drops the challenge and adds one to the completed count, which stops at Long.MAX_VALUE
     * instead of wrapping.
     */
    public PlayerChallengeData complete() {
        return new PlayerChallengeData(
                null,
                ChallengeState.COMPLETED,
                incrementSafely(this.completedTotal),
                this.failedTotal);
    }

    public PlayerChallengeData fail() {
        return new PlayerChallengeData(
                null,
                ChallengeState.FAILED,
                this.completedTotal,
                incrementSafely(this.failedTotal));
    }

    /**
     * Clears the challenge but keeps both lifetime totals.
     */
    public PlayerChallengeData reset() {
        return new PlayerChallengeData(null, ChallengeState.NONE, this.completedTotal, this.failedTotal);
    }

    /**
     * The state is stored by its enum name, so renaming an enum constant makes old saves load as
     * NONE.
     */
    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.putString("state", this.state.name());
        tag.putLong("completed_total", this.completedTotal);
        tag.putLong("failed_total", this.failedTotal);
        tag.putBoolean("has_active", this.activeChallenge != null);
        if (this.activeChallenge != null) {
            tag.put("active", this.activeChallenge.save());
        }
        return tag;
    }

    /**
     * If has_active is set but the stored challenge is invalid, the challenge loads as null, and
     * the constructor then turns a saved ACTIVE or PENDING state into NONE.
     */
    public static PlayerChallengeData load(final CompoundTag tag) {
        final ChallengeState state = parseState(tag.getStringOr("state", ChallengeState.NONE.name()));
        final long completedTotal = Math.max(0L, tag.getLongOr("completed_total", 0L));
        final long failedTotal = Math.max(0L, tag.getLongOr("failed_total", 0L));
        if (!tag.getBooleanOr("has_active", false)) {
            return new PlayerChallengeData(null, state, completedTotal, failedTotal);
        }

        return new PlayerChallengeData(
                ActiveChallenge.load(tag.getCompoundOrEmpty("active")),
                state,
                completedTotal,
                failedTotal);
    }

    /**
     * valueOf is case-sensitive and matches exact names only; any unknown text gives NONE instead
     * of an exception.
     */
    private static ChallengeState parseState(final String value) {
        try {
            return ChallengeState.valueOf(value);
        } catch (final IllegalArgumentException ignored) {
            return ChallengeState.NONE;
        }
    }

    /**
     * Stops at Long.MAX_VALUE, because wrapping would give a negative number that the constructor
     * would then reset to 0.
     */
    private static long incrementSafely(final long value) {
        return value == Long.MAX_VALUE ? value : value + 1L;
    }
}
