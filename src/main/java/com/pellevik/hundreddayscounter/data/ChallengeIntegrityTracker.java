/*
 * Records, for one player's challenge run, whether they gained gamemaster command permission, how
 * often and how long they spent in creative or spectator mode, and which commands they typed. A
 * tracker is built by start or load and then fed server events through sample,
 * recordGameModeChange, recordCommand and disconnect; each of these four returns whether recorded
 * data changed. Game-mode time is charged in server ticks to the mode held since the previous
 * sample, using lastGameMode and lastSampleTick as shared state. freeze turns the state into an
 * immutable ChallengeIntegrity, and save and load round-trip it through NBT, clamping or dropping
 * out-of-range values.
 */
package com.pellevik.hundreddayscounter.data;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.GameType;

final class ChallengeIntegrityTracker {
    /**
     * Roots whose arguments are never kept. They are matched against the lowercased root after any
     * namespace prefix, so "/minecraft:msg Bob hi" is stored only as "/minecraft:msg".
     */
    private static final Set<String> SENSITIVE_ROOTS = Set.of(
            "login", "log", "register", "reg", "password", "passwd", "changepassword", "changepass",
            "auth", "authenticate", "token", "otp", "pin", "msg", "tell", "w", "whisper", "pm", "dm",
            "message", "mail", "reply", "r", "m", "changepw", "2fa"
    );

    private final int trackingStartDay;
    private final boolean trackingPartial;
    /**
     * TRUE or FALSE when created by start; load asks TriState for "UNKNOWN" when the tag lacks
     * this entry.
     */
    private final ChallengeIntegrity.TriState worldCommandsInitiallyAllowed;

    /**
     * Set once by observeCommandAccess and never cleared, so losing the permission later leaves
     * the record in place.
     */
    private boolean commandAccessDetected;
    private int commandAccessFirstDay;
    private boolean commandAccessAtTrackingStart;

    private boolean creativeUsed;
    private int creativeFirstDay;
    /**
     * Entries count each switch into the mode, including the mode held at start; ticks are added
     * by accrueTime.
     */
    private long creativeEntries;
    private long creativeTicks;
    private boolean spectatorUsed;
    private int spectatorFirstDay;
    private long spectatorEntries;
    private long spectatorTicks;

    /**
     * Counts every accepted command, repeats included; additionalCommandsNotListed counts only
     * commands whose key was new once the map was full.
     */
    private long totalCommandsDetected;
    private long additionalCommandsNotListed;
    /**
     * Keyed by normalized command text, in insertion order; freeze sorts it, save writes it in
     * this order.
     */
    private final Map<String, MutableCommand> commands = new LinkedHashMap<>();

    private GameType lastGameMode;
    /**
     * A negative value means no time baseline, so accrueTime adds nothing until a sample sets one.
     * It is not saved, so a loaded tracker also starts with no baseline.
     */
    private long lastSampleTick = -1L;

    private ChallengeIntegrityTracker(int trackingStartDay, boolean trackingPartial, ChallengeIntegrity.TriState worldCommandsInitiallyAllowed) {
        this.trackingStartDay = Math.clamp(trackingStartDay, 1, ChallengeSavedData.MAX_DAY);
        // A run tracked from any day after the first is always partial, for example a start day of
        // 5 forces true whatever the caller passed.
        this.trackingPartial = trackingPartial || this.trackingStartDay > 1;
        this.worldCommandsInitiallyAllowed = worldCommandsInitiallyAllowed;
    }

    static ChallengeIntegrityTracker start(ServerPlayer player, int day, boolean worldCommandsAllowed, long serverTick, boolean trackingPartial) {
        ChallengeIntegrityTracker tracker = new ChallengeIntegrityTracker(day, trackingPartial, ChallengeIntegrity.TriState.fromBoolean(worldCommandsAllowed));
        tracker.lastGameMode = player.gameMode();
        // The starting mode counts as an entry, so a player already in creative records creative
        // use on the start day.
        tracker.enterMode(tracker.lastGameMode, day);
        tracker.lastSampleTick = serverTick;
        tracker.observeCommandAccess(hasAdministrativeAccess(player), day, true);
        return tracker;
    }

    /**
     * Time is accrued before the new mode is read, so elapsed ticks go to the previous mode.
     * Example: creative since tick 100, sampled at tick 160 in survival, adds 60 creative ticks
     * and then switches lastGameMode.
     */
    boolean sample(ServerPlayer player, int day, long serverTick) {
        boolean changed = accrueTime(serverTick);
        GameType currentMode = player.gameMode();
        if (lastGameMode != currentMode) {
            enterMode(currentMode, day);
            lastGameMode = currentMode;
            changed = true;
        }
        lastSampleTick = serverTick;
        changed |= observeCommandAccess(hasAdministrativeAccess(player), day, false);
        return changed;
    }

    /**
     * A null mode is ignored, though elapsed time is still accrued; permission is not checked
     * here.
     */
    boolean recordGameModeChange(GameType newMode, int day, long serverTick) {
        boolean changed = accrueTime(serverTick);
        if (newMode != null && lastGameMode != newMode) {
            enterMode(newMode, day);
            lastGameMode = newMode;
            changed = true;
        }
        lastSampleTick = serverTick;
        return changed;
    }

    boolean recordCommand(String rawCommand, int day) {
        NormalizedCommand command = normalize(rawCommand);
        if (command == null) return false;

        totalCommandsDetected++;
        MutableCommand existing = commands.get(command.key());
        if (existing != null) {
            existing.count++;
            // The clamp keeps lastDay at or after firstDay even if an earlier day is passed.
            existing.lastDay = Math.clamp(day, existing.firstDay, ChallengeSavedData.MAX_DAY);
            return true;
        }

        // Once MAX_COMMANDS distinct commands are stored, new ones are only counted, while already
        // listed ones keep updating above.
        if (commands.size() >= ChallengeIntegrity.MAX_COMMANDS) {
            additionalCommandsNotListed++;
            return true;
        }

        int safeDay = Math.clamp(day, 1, ChallengeSavedData.MAX_DAY);
        commands.put(command.key(), new MutableCommand(command.command(), command.root(), command.redacted(), 1L, safeDay, safeDay));
        return true;
    }

    boolean disconnect(ServerPlayer player, int day, long serverTick) {
        // Sampling first charges time up to the disconnect tick and picks up any mode or
        // permission change before the baseline is dropped.
        boolean changed = sample(player, day, serverTick);
        // Do not accumulate game-mode time while the player is offline.
        lastSampleTick = -1L;
        return changed;
    }

    ChallengeIntegrity freeze() {
        // Commands are ordered by first day, then alphabetically by normalized text.
        List<ChallengeIntegrity.CommandUsage> preparedCommands = commands.values().stream()
                .map(MutableCommand::freeze)
                .sorted(Comparator.comparingInt(ChallengeIntegrity.CommandUsage::firstDay)
                        .thenComparing(ChallengeIntegrity.CommandUsage::command))
                .toList();
        return new ChallengeIntegrity(
                trackingStartDay,
                trackingPartial,
                worldCommandsInitiallyAllowed,
                commandAccessDetected,
                commandAccessFirstDay,
                commandAccessAtTrackingStart,
                new ChallengeIntegrity.ModeUsage(creativeUsed, creativeFirstDay, creativeEntries, creativeTicks),
                new ChallengeIntegrity.ModeUsage(spectatorUsed, spectatorFirstDay, spectatorEntries, spectatorTicks),
                totalCommandsDetected,
                additionalCommandsNotListed,
                preparedCommands
        );
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("tracking_start_day", trackingStartDay);
        tag.putBoolean("tracking_partial", trackingPartial);
        tag.putString("world_commands_initially_allowed", worldCommandsInitiallyAllowed.name());
        tag.putBoolean("command_access_detected", commandAccessDetected);
        tag.putInt("command_access_first_day", commandAccessFirstDay);
        tag.putBoolean("command_access_at_tracking_start", commandAccessAtTrackingStart);
        tag.putBoolean("creative_used", creativeUsed);
        tag.putInt("creative_first_day", creativeFirstDay);
        tag.putLong("creative_entries", creativeEntries);
        tag.putLong("creative_ticks", creativeTicks);
        tag.putBoolean("spectator_used", spectatorUsed);
        tag.putInt("spectator_first_day", spectatorFirstDay);
        tag.putLong("spectator_entries", spectatorEntries);
        tag.putLong("spectator_ticks", spectatorTicks);
        tag.putLong("total_commands_detected", totalCommandsDetected);
        tag.putLong("additional_commands_not_listed", additionalCommandsNotListed);
        // An empty name is written when no mode is known; load turns it back into null.
        tag.putString("last_game_mode", lastGameMode == null ? "" : lastGameMode.getName());

        ListTag commandList = new ListTag();
        for (MutableCommand command : commands.values()) commandList.add(command.save());
        tag.put("commands", commandList);
        return tag;
    }

    static ChallengeIntegrityTracker load(CompoundTag tag) {
        int trackingStartDay = tag.getIntOr("tracking_start_day", 0);
        // A missing or non-positive start day means there is no tracker, and callers receive null.
        if (trackingStartDay <= 0) return null;
        ChallengeIntegrityTracker tracker = new ChallengeIntegrityTracker(
                trackingStartDay,
                tag.getBooleanOr("tracking_partial", trackingStartDay > 1),
                ChallengeIntegrity.TriState.byName(tag.getStringOr("world_commands_initially_allowed", "UNKNOWN"))
        );
        tracker.commandAccessDetected = tag.getBooleanOr("command_access_detected", false);
        tracker.commandAccessFirstDay = tag.getIntOr("command_access_first_day", 0);
        tracker.commandAccessAtTrackingStart = tag.getBooleanOr("command_access_at_tracking_start", false);
        tracker.creativeUsed = tag.getBooleanOr("creative_used", false);
        tracker.creativeFirstDay = tag.getIntOr("creative_first_day", 0);
        tracker.creativeEntries = Math.max(0L, tag.getLongOr("creative_entries", 0L));
        tracker.creativeTicks = Math.max(0L, tag.getLongOr("creative_ticks", 0L));
        tracker.spectatorUsed = tag.getBooleanOr("spectator_used", false);
        tracker.spectatorFirstDay = tag.getIntOr("spectator_first_day", 0);
        tracker.spectatorEntries = Math.max(0L, tag.getLongOr("spectator_entries", 0L));
        tracker.spectatorTicks = Math.max(0L, tag.getLongOr("spectator_ticks", 0L));
        tracker.totalCommandsDetected = Math.max(0L, tag.getLongOr("total_commands_detected", 0L));
        tracker.additionalCommandsNotListed = Math.max(0L, tag.getLongOr("additional_commands_not_listed", 0L));
        // An unknown or empty name yields null, so the next sample treats the current mode as a
        // fresh entry.
        tracker.lastGameMode = GameType.byName(tag.getStringOr("last_game_mode", ""), null);

        ListTag commandList = tag.getListOrEmpty("commands");
        // Loading stops at MAX_COMMANDS, invalid entries are skipped, and putIfAbsent keeps the
        // first of duplicate keys.
        for (int i = 0; i < commandList.size() && tracker.commands.size() < ChallengeIntegrity.MAX_COMMANDS; i++) {
            MutableCommand command = MutableCommand.load(commandList.getCompoundOrEmpty(i));
            if (command != null) tracker.commands.putIfAbsent(command.key(), command);
        }
        return tracker;
    }

    private boolean accrueTime(long serverTick) {
        // No baseline, or a tick earlier than the baseline, adds nothing.
        if (lastSampleTick < 0L || serverTick < lastSampleTick) return false;
        long elapsed = serverTick - lastSampleTick;
        if (elapsed <= 0L) return false;
        // Only creative and spectator time is kept; elapsed time in other modes returns false.
        // Example: baseline 200, tick 260, spectator adds 60 spectatorTicks.
        if (lastGameMode == GameType.CREATIVE) {
            creativeTicks += elapsed;
            return true;
        }
        if (lastGameMode == GameType.SPECTATOR) {
            spectatorTicks += elapsed;
            return true;
        }
        return false;
    }

    private void enterMode(GameType mode, int day) {
        int safeDay = Math.clamp(day, 1, ChallengeSavedData.MAX_DAY);
        if (mode == GameType.CREATIVE) {
            creativeUsed = true;
            // A first day of 0 or less marks the mode as never entered, so only the first entry
            // sets it.
            if (creativeFirstDay <= 0) creativeFirstDay = safeDay;
            creativeEntries++;
        } else if (mode == GameType.SPECTATOR) {
            spectatorUsed = true;
            if (spectatorFirstDay <= 0) spectatorFirstDay = safeDay;
            spectatorEntries++;
        }
    }

    /**
     * Returns true only on the first detection; atTrackingStart is true only when called from
     * start.
     */
    private boolean observeCommandAccess(boolean hasAccess, int day, boolean atTrackingStart) {
        if (hasAccess && !commandAccessDetected) {
            commandAccessDetected = true;
            commandAccessFirstDay = Math.clamp(day, 1, ChallengeSavedData.MAX_DAY);
            commandAccessAtTrackingStart = atTrackingStart;
            return true;
        }
        return false;
    }

    private static boolean hasAdministrativeAccess(ServerPlayer player) {
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /**
     * Runs of whitespace or control characters collapse to one space, leading ones vanish because
     * lastWasSpace starts true, and building stops at MAX_COMMAND_LENGTH. Example: "  //Tell\tBob
     * hi" becomes "//Tell Bob hi", then "Tell Bob hi", root "tell", redacted, stored as "/tell".
     */
    private static NormalizedCommand normalize(String rawCommand) {
        if (rawCommand == null || rawCommand.isBlank()) return null;

        StringBuilder cleaned = new StringBuilder(Math.min(rawCommand.length(), ChallengeIntegrity.MAX_COMMAND_LENGTH));
        boolean lastWasSpace = true;
        for (int i = 0; i < rawCommand.length() && cleaned.length() < ChallengeIntegrity.MAX_COMMAND_LENGTH; i++) {
            char character = rawCommand.charAt(i);
            if (Character.isISOControl(character) || Character.isWhitespace(character)) {
                if (!lastWasSpace && cleaned.length() < ChallengeIntegrity.MAX_COMMAND_LENGTH) {
                    cleaned.append(' ');
                    lastWasSpace = true;
                }
                continue;
            }
            cleaned.append(character);
            lastWasSpace = false;
        }

        String command = cleaned.toString().trim();
        while (command.startsWith("/")) command = command.substring(1).stripLeading();
        if (command.isBlank()) return null;

        int separator = command.indexOf(' ');
        String rawRoot = separator < 0 ? command : command.substring(0, separator);
        // Only the root is lowercased; arguments keep their case, so "/Give @s Stone" becomes
        // "/give @s Stone".
        String root = rawRoot.toLowerCase(Locale.ROOT);
        if (root.length() > ChallengeIntegrity.MAX_ROOT_LENGTH) root = root.substring(0, ChallengeIntegrity.MAX_ROOT_LENGTH);
        if (root.isBlank()) return null;

        // With no colon, lastIndexOf returns -1, so the whole root is used.
        String baseRoot = root.substring(root.lastIndexOf(':') + 1);
        boolean redacted = SENSITIVE_ROOTS.contains(baseRoot);
        String normalized = redacted
                ? "/" + root
                : "/" + root + (separator < 0 ? "" : command.substring(separator));
        // The added slash can push the text one character past the limit, hence a second cut.
        if (normalized.length() > ChallengeIntegrity.MAX_COMMAND_LENGTH) normalized = normalized.substring(0, ChallengeIntegrity.MAX_COMMAND_LENGTH).stripTrailing();
        // The key is the normalized text, so commands differing only in spacing, slashes or root
        // case share one entry.
        return new NormalizedCommand(normalized, root, redacted, normalized);
    }

    private record NormalizedCommand(String command, String root, boolean redacted, String key) {
    }

    /**
     * One listed command; count and lastDay change on repeats, the rest is fixed when first seen.
     */
    private static final class MutableCommand {
        private final String command;
        private final String root;
        private final boolean redacted;
        private long count;
        private final int firstDay;
        private int lastDay;

        private MutableCommand(String command, String root, boolean redacted, long count, int firstDay, int lastDay) {
            this.command = command;
            this.root = root;
            this.redacted = redacted;
            this.count = count;
            this.firstDay = firstDay;
            this.lastDay = lastDay;
        }

        private String key() {
            return command;
        }

        private ChallengeIntegrity.CommandUsage freeze() {
            return new ChallengeIntegrity.CommandUsage(command, root, redacted, count, firstDay, lastDay);
        }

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
         * Entries with blank text or root, a non-positive count or over-length fields are
         * rejected; days are clamped so lastDay is never before firstDay, and redacted defaults to
         * false.
         */
        private static MutableCommand load(CompoundTag tag) {
            String command = tag.getStringOr("command", "");
            String root = tag.getStringOr("root", "");
            long count = tag.getLongOr("count", 0L);
            if (command.isBlank() || root.isBlank() || count <= 0L || command.length() > ChallengeIntegrity.MAX_COMMAND_LENGTH || root.length() > ChallengeIntegrity.MAX_ROOT_LENGTH) return null;
            int firstDay = Math.clamp(tag.getIntOr("first_day", 1), 1, ChallengeSavedData.MAX_DAY);
            int lastDay = Math.clamp(tag.getIntOr("last_day", firstDay), firstDay, ChallengeSavedData.MAX_DAY);
            return new MutableCommand(command, root, tag.getBooleanOr("redacted", false), count, firstDay, lastDay);
        }
    }
}
