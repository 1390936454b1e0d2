/*
 * Holds the anti-cheat record of a hundred-day challenge: when tracking began, whether commands
 * were allowed at world start, when command access appeared, creative and spectator use, and a
 * capped list of commands used. Every instance goes through the package-private constructor, which
 * clamps its inputs and zeroes the dependent fields when tracking never started. NBT load and
 * network read both end in that constructor, so saved and received data get the same cleanup. The
 * save/load pair shares tag keys, and the write/read pair must handle fields in the same order.
 */
package com.pellevik.hundreddayscounter.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ChallengeIntegrity {
    /**
     * Caps the command list in the constructor and load, which both truncate, and in read, which
     * rejects a larger count.
     */
    public static final int MAX_COMMANDS = 500;
    /**
     * Checked when a command entry is loaded and used as the length bound for the root in writeUtf
     * and readUtf.
     */
    public static final int MAX_ROOT_LENGTH = 64;
    public static final int MAX_COMMAND_LENGTH = 256;

    private final int trackingStartDay;
    private final boolean trackingPartial;
    private final TriState worldCommandsInitiallyAllowed;
    private final boolean commandAccessDetected;
    private final int commandAccessFirstDay;
    private final boolean commandAccessAtTrackingStart;
    private final ModeUsage creative;
    private final ModeUsage spectator;
    private final long totalCommandsDetected;
    private final long additionalCommandsNotListed;
    private final List<CommandUsage> commands;

    /**
     * Fields are set in order because later ones read this.trackingStartDay; for example, a start
     * day of -5 becomes 0, which forces partial to false, clears command access and turns both
     * mode usages into NONE.
     */
    ChallengeIntegrity(int trackingStartDay, boolean trackingPartial,
                       TriState worldCommandsInitiallyAllowed,
                       boolean commandAccessDetected, int commandAccessFirstDay,
                       boolean commandAccessAtTrackingStart, ModeUsage creative, ModeUsage spectator,
                       long totalCommandsDetected, long additionalCommandsNotListed,
                       List<CommandUsage> commands) {
        this.trackingStartDay = trackingStartDay <= 0 ? 0 : Math.clamp(trackingStartDay, 1, ChallengeSavedData.MAX_DAY);
        // Tracking that started after day 1 missed earlier days, so a start day of 3 is partial
        // even when the flag passed in is false.
        this.trackingPartial = this.trackingStartDay > 0 && (trackingPartial || this.trackingStartDay > 1);
        this.worldCommandsInitiallyAllowed = worldCommandsInitiallyAllowed == null ? TriState.UNKNOWN : worldCommandsInitiallyAllowed;
        this.commandAccessDetected = commandAccessDetected && this.trackingStartDay > 0;
        this.commandAccessFirstDay = this.commandAccessDetected ? Math.clamp(commandAccessFirstDay, 1, ChallengeSavedData.MAX_DAY) : 0;
        this.commandAccessAtTrackingStart = this.commandAccessDetected && commandAccessAtTrackingStart;
        this.creative = creative == null ? ModeUsage.NONE : creative.normalized(this.trackingStartDay);
        this.spectator = spectator == null ? ModeUsage.NONE : spectator.normalized(this.trackingStartDay);
        this.totalCommandsDetected = Math.max(0L, totalCommandsDetected);
        this.additionalCommandsNotListed = Math.max(0L, additionalCommandsNotListed);
        // The commands list must not be null because it is streamed; the first MAX_COMMANDS
        // entries are kept in an unmodifiable copy, so commands() can return it directly.
        this.commands = List.copyOf(commands.stream().limit(MAX_COMMANDS).toList());
    }

    /**
     * Builds the all-zero state, which trackingState() reports as UNTRACKED.
     */
    public static ChallengeIntegrity untracked() {
        return new ChallengeIntegrity(0, false, TriState.UNKNOWN, false, 0, false,
                ModeUsage.NONE, ModeUsage.NONE, 0L, 0L, List.of());
    }

    public TrackingState trackingState() {
        if (trackingStartDay <= 0) return TrackingState.UNTRACKED;
        return trackingPartial ? TrackingState.PARTIAL : TrackingState.FULL;
    }

    public int trackingStartDay() { return trackingStartDay; }
    public TriState worldCommandsInitiallyAllowed() { return worldCommandsInitiallyAllowed; }
    public boolean commandAccessDetected() { return commandAccessDetected; }
    public int commandAccessFirstDay() { return commandAccessFirstDay; }
    public boolean commandAccessAtTrackingStart() { return commandAccessAtTrackingStart; }
    public ModeUsage creative() { return creative; }
    public ModeUsage spectator() { return spectator; }
    public long totalCommandsDetected() { return totalCommandsDetected; }
    /**
     * Counts stored entries only, so it can never exceed MAX_COMMANDS.
     */
    public int uniqueCommands() { return commands.size(); }
    public long additionalCommandsNotListed() { return additionalCommandsNotListed; }
    public List<CommandUsage> commands() { return commands; }

    /** True when creative or spectator use, any command, or command access gained after tracking began was recorded. */
    public boolean changesDetected() {
        // Command access that already existed when tracking began is not counted as a change.
        return creative.used()
                || spectator.used()
                || totalCommandsDetected > 0
                || (commandAccessDetected && !commandAccessAtTrackingStart);
    }

    public enum TrackingState { UNTRACKED, FULL, PARTIAL }

    public enum TriState {
        UNKNOWN,
        NO,
        YES;

        static TriState fromBoolean(boolean value) { return value ? YES : NO; }

        /**
         * An unrecognized name maps to UNKNOWN instead of making the load fail.
         */
        static TriState byName(String name) {
            try {
                return TriState.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                return UNKNOWN;
            }
        }
    }

    public record ModeUsage(boolean used, int firstDay, long entries, long ticks) {
        /**
         * Shared "never used" value, also returned by normalized for unused or untracked input.
         */
        private static final ModeUsage NONE = new ModeUsage(false, 0, 0L, 0L);

        /**
         * A used mode is assumed to have been entered at least once, so (true, 0, 0, -4) with a
         * tracking start of 1 becomes (true, 1, 1, 0).
         */
        private ModeUsage normalized(int trackingStartDay) {
            if (!used || trackingStartDay <= 0) return NONE;
            return new ModeUsage(true, Math.clamp(firstDay, 1, ChallengeSavedData.MAX_DAY),
                    Math.max(1L, entries), Math.max(0L, ticks));
        }

        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("used", used);
            tag.putInt("first_day", firstDay);
            tag.putLong("entries", entries);
            tag.putLong("ticks", ticks);
            return tag;
        }

        private static ModeUsage load(CompoundTag tag) {
            return new ModeUsage(tag.getBooleanOr("used", false), tag.getIntOr("first_day", 0),
                    tag.getLongOr("entries", 0L), tag.getLongOr("ticks", 0L));
        }

        /**
         * The field order here must match read exactly.
         */
        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeBoolean(used);
            buffer.writeVarInt(firstDay);
            buffer.writeVarLong(entries);
            buffer.writeVarLong(ticks);
        }

        private static ModeUsage read(RegistryFriendlyByteBuf buffer) {
            return new ModeUsage(buffer.readBoolean(), buffer.readVarInt(), buffer.readVarLong(), buffer.readVarLong());
        }
    }

    /**
     * The record constructor does not validate; load is where bad saved entries are filtered out.
     */
    public record CommandUsage(String command, String root, boolean redacted, long count,
                               int firstDay, int lastDay) {
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString("command", command);
            tag.putString("root", root);
            tag.putBoolean("redacted", redacted);
            tag.putLong("count", count);
            tag.putInt("first_day", firstDay);
            tag.putInt("last_day", lastDay);
            return tag;
        }

        /**
         * Returns null for blank or overlong strings or a count of zero or less, and load skips
         * those entries.
         */
        private static CommandUsage load(CompoundTag tag) {
            String command = tag.getStringOr("command", "");
            String root = tag.getStringOr("root", "");
            long count = tag.getLongOr("count", 0L);
            if (command.isBlank() || root.isBlank() || count <= 0L
                    || command.length() > MAX_COMMAND_LENGTH || root.length() > MAX_ROOT_LENGTH) {
                return null;
            }
            // A missing first_day becomes 1, and lastDay is clamped to start at firstDay, so first
            // 5 with last 0 becomes last 5.
            int firstDay = Math.clamp(tag.getIntOr("first_day", 1), 1, ChallengeSavedData.MAX_DAY);
            int lastDay = Math.clamp(tag.getIntOr("last_day", firstDay), firstDay, ChallengeSavedData.MAX_DAY);
            return new CommandUsage(command, root, tag.getBooleanOr("redacted", false), count, firstDay, lastDay);
        }

        /**
         * The length bounds passed to writeUtf must match those in read, or the buffer cannot be
         * decoded.
         */
        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeUtf(command, MAX_COMMAND_LENGTH);
            buffer.writeUtf(root, MAX_ROOT_LENGTH);
            buffer.writeBoolean(redacted);
            buffer.writeVarLong(count);
            buffer.writeVarInt(firstDay);
            buffer.writeVarInt(lastDay);
        }

        private static CommandUsage read(RegistryFriendlyByteBuf buffer) {
            return new CommandUsage(buffer.readUtf(MAX_COMMAND_LENGTH), buffer.readUtf(MAX_ROOT_LENGTH),
                    buffer.readBoolean(), buffer.readVarLong(), buffer.readVarInt(), buffer.readVarInt());
        }
    }

    /**
     * TriState is stored by name, so renaming a constant makes older saves load as UNKNOWN through
     * byName.
     */
    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("tracking_start_day", trackingStartDay);
        tag.putBoolean("tracking_partial", trackingPartial);
        tag.putString("world_commands_initially_allowed", worldCommandsInitiallyAllowed.name());
        tag.putBoolean("command_access_detected", commandAccessDetected);
        tag.putInt("command_access_first_day", commandAccessFirstDay);
        tag.putBoolean("command_access_at_tracking_start", commandAccessAtTrackingStart);
        tag.put("creative", creative.save());
        tag.put("spectator", spectator.save());
        tag.putLong("total_commands_detected", totalCommandsDetected);
        tag.putLong("additional_commands_not_listed", additionalCommandsNotListed);
        ListTag list = new ListTag();
        for (CommandUsage command : commands) list.add(command.save());
        tag.put("commands", list);
        return tag;
    }

    /**
     * Invalid entries are skipped without using a slot, so the loop stops after MAX_COMMANDS valid
     * entries or at the end of the list.
     */
    static ChallengeIntegrity load(CompoundTag tag) {
        List<CommandUsage> commands = new ArrayList<>();
        ListTag list = tag.getListOrEmpty("commands");
        for (int i = 0; i < list.size() && commands.size() < MAX_COMMANDS; i++) {
            CommandUsage command = CommandUsage.load(list.getCompoundOrEmpty(i));
            if (command != null) commands.add(command);
        }
        // When tracking_partial is absent, it defaults to true for a start day above 1; a tag with
        // no keys at all loads as untracked.
        return new ChallengeIntegrity(tag.getIntOr("tracking_start_day", 0),
                tag.getBooleanOr("tracking_partial", tag.getIntOr("tracking_start_day", 0) > 1),
                TriState.byName(tag.getStringOr("world_commands_initially_allowed", "UNKNOWN")),
                tag.getBooleanOr("command_access_detected", false),
                tag.getIntOr("command_access_first_day", 0),
                tag.getBooleanOr("command_access_at_tracking_start", false),
                ModeUsage.load(tag.getCompoundOrEmpty("creative")),
                ModeUsage.load(tag.getCompoundOrEmpty("spectator")),
                tag.getLongOr("total_commands_detected", 0L),
                tag.getLongOr("additional_commands_not_listed", 0L), commands);
    }

    /**
     * writeEnum encodes TriState by ordinal, so reordering its constants changes the wire format.
     */
    public void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(trackingStartDay);
        buffer.writeBoolean(trackingPartial);
        buffer.writeEnum(worldCommandsInitiallyAllowed);
        buffer.writeBoolean(commandAccessDetected);
        buffer.writeVarInt(commandAccessFirstDay);
        buffer.writeBoolean(commandAccessAtTrackingStart);
        creative.write(buffer);
        spectator.write(buffer);
        buffer.writeVarLong(totalCommandsDetected);
        buffer.writeVarLong(additionalCommandsNotListed);
        buffer.writeVarInt(commands.size());
        for (CommandUsage command : commands) command.write(buffer);
    }

    /**
     * Reads fields in the same order write emits them, then passes them to the constructor for the
     * same clamping used on load.
     */
    public static ChallengeIntegrity read(RegistryFriendlyByteBuf buffer) {
        int trackingStart = buffer.readVarInt();
        boolean trackingPartial = buffer.readBoolean();
        TriState worldCommands = buffer.readEnum(TriState.class);
        boolean commandAccessDetected = buffer.readBoolean();
        int commandAccessFirstDay = buffer.readVarInt();
        boolean commandAccessAtTrackingStart = buffer.readBoolean();
        ModeUsage creative = ModeUsage.read(buffer);
        ModeUsage spectator = ModeUsage.read(buffer);
        long total = buffer.readVarLong();
        long notListed = buffer.readVarLong();
        int count = buffer.readVarInt();
        // The count is checked before allocating the list, so a negative or huge value cannot size
        // the ArrayList.
        if (count < 0 || count > MAX_COMMANDS) {
            throw new IllegalArgumentException("Invalid integrity command count: " + count);
        }
        List<CommandUsage> commands = new ArrayList<>(count);
        for (int i = 0; i < count; i++) commands.add(CommandUsage.read(buffer));
        return new ChallengeIntegrity(trackingStart, trackingPartial, worldCommands,
                commandAccessDetected, commandAccessFirstDay, commandAccessAtTrackingStart,
                creative, spectator, total, notListed, commands);
    }
}
