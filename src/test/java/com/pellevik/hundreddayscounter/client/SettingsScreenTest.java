/*
 * Drives the settings screen: picking a style, the temporary mode, a duration and a corner changes
 * only a preview until "Save and close" writes the TOML and applies it. Cancel must leave both the
 * file and the HUD as they were. The "View report" button appears only once a report exists.
 */
package com.pellevik.hundreddayscounter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellevik.hundreddayscounter.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsScreenTest {
    @TempDir
    Path dir;

    @Test
    void settingsPreviewTheDraftAndSaveAndCloseWritesTheToml() throws IOException {
        Game game = new Game(dir);
        // Clicking at 89,167 picks the bottom-right corner, which is saved as position 8.
        game.run("key settings", "click Creator", "click Temporary", "click 10s", "click 89 167");
        // The preview draws the draft with its own sample day, 37, not the current day.
        assertTrue(game.screen().containsAll(List.of("100 DAYS CHALLENGE", "Day 37", "Shown for 10 s", "Bottom right")));
        game.run("click Save and close");
        // After saving, the HUD uses the new style at bottom-right coordinates and shows the real
        // day, 1.
        assertEquals(List.of("[screen] 296,176 100 DAYS CHALLENGE", "[screen] 335,193 Day 1"), game.run("screen"));
        String saved = Files.readString(dir.resolve("config/hundreddayscounter-client.toml"));
        // Picking Creator is stored as style 2.
        assertTrue(saved.contains("style = 2") && saved.contains("alwaysVisible = false") && saved.contains("durationSeconds = 10")
                && saved.contains("position = 8"), saved);

        // A second Game on the same dir must read the saved file back into the settings screen.
        Game restarted = new Game(dir);
        restarted.run("key settings");
        assertTrue(restarted.screen().containsAll(List.of("100 DAYS CHALLENGE", "Shown for 10 s")));
    }

    @Test
    void cancelDropsTheDraft() throws IOException {
        Game game = new Game(dir);
        Path file = dir.resolve("config/hundreddayscounter-client.toml");
        // Loading has already written the file, so it can be read before anything is changed.
        String before = Files.readString(file);
        // After Cancel, 200 ticks pass, well over the 60 that a 3 s temporary display would allow.
        game.run("key settings", "click Progress", "click Temporary", "click 3s", "click Cancel", "tick 200");
        // The counter is still drawn in its default form, so the draft was never applied.
        assertEquals(List.of("Day 1 of 100"), game.screen());
        assertEquals(before, Files.readString(file));
        game.run("key settings");
        // Reopening the screen shows the stored setting again, not the dropped draft.
        assertTrue(game.screen().contains("Always visible"));
    }

    @Test
    void viewReportAppearsOnceAReportExists() {
        Game game = new Game(dir);
        game.run("key settings");
        assertFalse(game.screen().contains("View report"));
        // Reaching day 100 opens the report on its own; Continue closes it so the settings key can
        // open the settings screen.
        game.run("click Cancel", "tick 2376000", "click Continue", "key settings", "click View report");
        assertEquals("100 Days Report", game.screen().getFirst());
    }
}
