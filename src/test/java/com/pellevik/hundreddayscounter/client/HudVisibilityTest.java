/*
 * Checks when the counter is drawn under the temporary and always-visible settings. Each test
 * writes the [hud] section into the config before the Game is built, so loading reads it. Raw
 * "screen" output is compared where hiding matters, because "nothing drawn" has no coordinates for
 * screen() to strip.
 */
package com.pellevik.hundreddayscounter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pellevik.hundreddayscounter.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudVisibilityTest {
    /**
     * The exact line "screen" prints when neither a screen nor the HUD draws anything.
     */
    private static final List<String> HIDDEN = List.of("[screen] nothing drawn");

    @TempDir
    Path dir;

    private Game startWith(String settings) throws IOException {
        // A fresh temp dir has no config folder, so it must be created before the file is written.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/hundreddayscounter-client.toml"), "[hud]\n" + settings);
        return new Game(dir);
    }

    @Test
    void temporaryDisplayHidesAfterItsDurationAndComesBackWithTheKeyOrANewDay() throws IOException {
        for (int seconds : new int[] {3, 5, 10}) {
            Game game = startWith("alwaysVisible = false\ndurationSeconds = " + seconds + "\nposition = 8\n");
            // One tick short of the duration: for 3 s that is 59 ticks, and the counter is still
            // shown.
            game.run("tick " + (seconds * 20 - 1));
            // Position 8 places the counter at 341,194.
            assertEquals(List.of("[screen] 341,194 Day 1 of 100"), game.run("screen"));
            // The tick that completes the duration hides the counter.
            game.run("tick");
            assertEquals(HIDDEN, game.run("screen"), seconds + " s");
            // The show key brings the counter back for another full duration.
            game.run("key show");
            assertEquals(List.of("Day 1 of 100"), game.screen());
            game.run("tick " + seconds * 20);
            assertEquals(HIDDEN, game.run("screen"));
            // Ticks so far are 20s-1, 1 and 20s, so 40s in total; adding 24000-40s lands exactly
            // on day 2. For 3 s: 59+1+60 = 120, plus 23880 makes 24000, and the new day shows the
            // counter again.
            game.run("tick " + (24000 - 40 * seconds));
            assertEquals(List.of("Day 2 of 100"), game.screen());
        }
    }

    @Test
    void alwaysVisibleIgnoresTheTimer() throws IOException {
        Game game = startWith("alwaysVisible = true\ndurationSeconds = 3\n");
        game.run("tick 1000", "key show", "tick 1000");
        // 2000 ticks is far past the 60-tick duration, yet the counter still draws; with no
        // position key it sits at 14,14.
        assertEquals(List.of("[screen] 14,14 Day 1 of 100"), game.run("screen"));
    }
}
