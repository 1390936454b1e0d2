/*
 * Checks the day counter: one day per 24000 overworld ticks, starting at day 1, never going back
 * and stopping at 100. It also checks that a day which passed while the player was offline is sent
 * when they log in.
 */
package com.pellevik.hundreddayscounter.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellevik.hundreddayscounter.Game;
import com.pellevik.hundreddayscounter.data.ChallengeSavedData;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DayCounterTest {
    @TempDir
    Path dir;

    @Test
    void hudCountsOneDayPerOverworldDayUpToHundred() {
        Game game = new Game(dir);
        assertEquals(List.of("Day 1 of 100"), game.screen());
        // 23999 ticks are one short of a full day, so the day is still 1.
        game.run("tick 23999");
        assertEquals(List.of("Day 1 of 100"), game.screen());
        // Tick 24000 starts day 2.
        game.run("tick");
        assertEquals(List.of("Day 2 of 100"), game.screen());
        // Ticking far past 99 days opens the report; after Continue the counter stays at 100.
        game.run("tick 2400000", "click Continue");
        assertEquals(List.of("Day 100 of 100"), game.screen());
    }

    @Test
    void dayNeverGoesBackAndStopsAtHundred() {
        Game game = new Game(dir);
        // Two full days give day 3.
        game.run("tick 48000");
        ChallengeSavedData data = game.data();
        // An earlier period is ignored: false is returned and the day stays 3.
        assertFalse(data.observeWorldPeriod(0));
        assertEquals(3, data.challengeDay());
        // A period far past the end clamps the day to 100 and marks the run completed.
        assertTrue(data.observeWorldPeriod(150));
        assertEquals(100, data.challengeDay());
        assertTrue(data.completed());
        // Once completed, a later period changes nothing and returns false.
        assertFalse(data.observeWorldPeriod(151));
        assertEquals(100, data.challengeDay());
    }

    @Test
    void loginSendsTheDayThatPassedWhileAway() {
        Game game = new Game(dir);
        // The 24000 ticks pass while the player is offline, and login brings the HUD to day 2.
        game.run("logout", "tick 24000", "login");
        assertEquals(List.of("Day 2 of 100"), game.screen());
    }
}
