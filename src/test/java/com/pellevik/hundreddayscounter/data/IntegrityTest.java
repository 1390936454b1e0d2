/*
 * Checks the integrity record stored in the day-100 report: game-mode use, every command typed,
 * and whether the player had command access. Each test plays on the server and then reads the
 * record through integrityAtDayHundred.
 */
package com.pellevik.hundreddayscounter.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellevik.hundreddayscounter.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IntegrityTest {
    @TempDir
    Path dir;

    private static ChallengeIntegrity integrityAtDayHundred(Game game) {
        // 2376000 ticks are 99 days of 24000, enough to reach day 100 and build the report whose
        // integrity is read.
        game.run("tick 2376000");
        return game.data().report(Main.PROFILE.id()).integrity();
    }

    @Test
    void integrityRecordsGameModesCommandsAndCommandAccess() {
        Game game = new Game(dir);
        // The first 24000 ticks make it day 2 for the creative use and the first list command; the
        // next 24000 make it day 3 for the spaced-out command, the spectator use and the unknown
        // command.
        game.run("tick 24000", "mode creative", "tick 100", "mode survival", "/hundreddays challenge list",
                "tick 24000", "/hundreddays   challenge list", "mode spectator", "tick 40", "mode adventure", "/nosuchcommand");
        ChallengeIntegrity integrity = integrityAtDayHundred(game);

        // The numbers match the trace: creative entered on day 2, once, for 100 ticks; spectator
        // on day 3, once, for 40 ticks.
        assertEquals(new ChallengeIntegrity.ModeUsage(true, 2, 1, 100), integrity.creative());
        assertEquals(new ChallengeIntegrity.ModeUsage(true, 3, 1, 40), integrity.spectator());
        // Extra spaces are collapsed, so both list commands merge into one entry with count 2,
        // seen on days 2 and 3. An unknown command is still recorded, on day 3.
        assertEquals(List.of(
                new ChallengeIntegrity.CommandUsage("/hundreddays challenge list", "hundreddays", false, 2, 2, 3),
                new ChallengeIntegrity.CommandUsage("/nosuchcommand", "nosuchcommand", false, 1, 3, 3)), integrity.commands());
        // All three typed commands count, including the unknown one.
        assertEquals(3, integrity.totalCommandsDetected());
        assertEquals(ChallengeIntegrity.TrackingState.FULL, integrity.trackingState());
        // The player starts with command access, so it shows both now and at the start of
        // tracking.
        assertTrue(integrity.commandAccessDetected() && integrity.commandAccessAtTrackingStart() && integrity.changesDetected());
    }

    @Test
    void sensitiveCommandsAreStoredWithoutTheirArguments() {
        Game game = new Game(dir);
        // Message commands, the namespaced form included, and a login command are stored as just
        // the command word and marked true.
        game.run("/msg Alex meet at the base", "/minecraft:tell Alex secret", "/login hunter2");
        // The entries come back in alphabetical order, not the order they were typed.
        assertEquals(List.of(
                new ChallengeIntegrity.CommandUsage("/login", "login", true, 1, 1, 1),
                new ChallengeIntegrity.CommandUsage("/minecraft:tell", "minecraft:tell", true, 1, 1, 1),
                new ChallengeIntegrity.CommandUsage("/msg", "msg", true, 1, 1, 1)), integrityAtDayHundred(game).commands());
    }

    @Test
    void creativeTimeAccruesOnlyWhileOnline() {
        Game game = new Game(dir);
        // 100 ticks, then 1000 while offline that must not count, then 50 more: 100 + 50 = 150.
        game.run("mode creative", "tick 100", "logout", "tick 1000", "login", "tick 50", "mode survival");
        assertEquals(new ChallengeIntegrity.ModeUsage(true, 1, 1, 150), integrityAtDayHundred(game).creative());
    }
}
