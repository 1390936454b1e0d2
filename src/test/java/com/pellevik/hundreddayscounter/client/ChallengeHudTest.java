/*
 * Checks that the HUD's challenge line follows server state: progress and time left, a reconnect,
 * every way a challenge can end, and a night challenge waiting for dark.
 */
package com.pellevik.hundreddayscounter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pellevik.hundreddayscounter.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeHudTest {
    @Test
    void hudShowsTheChallengeInStepWithTheServerUntilItEnds(@TempDir Path dir) {
        Game game = new Game(dir);
        // 40 ticks are two seconds at 20 ticks a second, so the 20:00 timer reads 19:58.
        game.run("/hundreddays challenge start bread_supplies", "craft bread 4", "tick 40");
        assertEquals(List.of("Day 1 of 100", "Bread Supplies: 4/9, 19:58 left"), game.screen());
        // The same line after logout and login shows the state is sent again when the player
        // joins.
        game.run("logout", "login");
        assertEquals(List.of("Day 1 of 100", "Bread Supplies: 4/9, 19:58 left"), game.screen());

        for (String end : List.of("complete", "fail", "reset")) {
            game.run("/hundreddays challenge start stone_miner");
            // Two texts are the day line plus the challenge line.
            assertEquals(2, game.screen().size());
            game.run("/hundreddays challenge " + end);
            // Each of the three endings must leave only the day line; the loop restarts a
            // challenge each time.
            assertEquals(List.of("Day 1 of 100"), game.screen(), end);
        }
    }

    @Test
    void nightChallengeWaitsOnTheHud(@TempDir Path dir) {
        Game game = new Game(dir);
        // No ticks have passed, so it is still day and the night challenge shows as waiting.
        game.run("/hundreddays challenge start zombie_hunter");
        assertEquals(List.of("Day 1 of 100", "Zombie Hunter: waiting for night"), game.screen());
    }
}
