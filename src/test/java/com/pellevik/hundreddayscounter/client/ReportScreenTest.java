/*
 * Drives the day-100 report screen: each tab's first row, the copied summary, closing with
 * Continue, and how scrolling is bounded and reset. Both tests start from the same short play that
 * ends on the tick that reaches day 100.
 */
package com.pellevik.hundreddayscounter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellevik.hundreddayscounter.Game;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReportScreenTest {
    @TempDir
    Path dir;

    /**
     * A kill, a walk, a mined block, a catch and a command, then 2376000 ticks (99 days) to reach
     * day 100 and open the report.
     */
    private static Game reportAfterPlay(Path dir) {
        Game game = new Game(dir);
        game.run("kill zombie", "walk 10 0", "break stone 0 0 0", "fish cod", "/msg a b", "tick 2376000");
        return game;
    }

    /** The first row of the report's list; the title and four header lines come before it. */
    private static String firstRow(Game game) {
        return game.screen().get(4);
    }

    @Test
    void reportTabsScrollCopyAndContinue() {
        Game game = reportAfterPlay(dir);
        List<String> tabs = List.of("Summary", "Combat", "Exploration", "Resources", "Activities", "Integrity", "All statistics");
        // Paired by index with the tabs: each tab must start with the row given at the same
        // position.
        List<String> firstRows = List.of("Status", "Mobs killed", "Walked", "Blocks mined", "Fish caught", "Integrity", "Blocks mined");
        for (int index = 0; index < tabs.size(); index++) {
            game.run("click " + tabs.get(index));
            assertEquals(firstRows.get(index), firstRow(game), tabs.get(index));
        }

        // "clipboard" prints the copied text, one "[clipboard]" line per line of the summary.
        List<String> copied = game.run("click Copy summary", "clipboard");
        assertEquals(List.of("[clipboard] 100 Days Report", "[clipboard] Challenge completed", "[clipboard] Player: Player",
                "[clipboard] Day 100 of 100", "[clipboard] Status: Completed"), copied.subList(0, 5));
        // The /msg entry keeps only the command word and the day it was used, not its text.
        assertTrue(copied.containsAll(List.of("[clipboard] Mobs killed: 1", "[clipboard] Integrity",
                "[clipboard] Day 1: /msg (arguments hidden): 1 time")), copied.toString());

        game.run("click Continue");
        // After Continue only the HUD's day line is drawn.
        assertEquals(List.of("Day 100 of 100"), game.screen());
    }

    @Test
    void scrollingStaysWithinTheListAndRestartsOnATabChange() {
        Game game = reportAfterPlay(dir);
        // A negative amount with the pointer at 213,160, over the list, scrolls down far enough to
        // bring the last Integrity entry into view.
        game.run("click Integrity", "scroll -100 213 160");
        assertTrue(game.screen().contains("Day 1: /msg (arguments hidden)"));
        game.run("scroll 100 213 160");
        // Scrolling up by more than was scrolled down stops at the top instead of going past it.
        assertEquals("Integrity", firstRow(game));
        game.run("scroll -100");
        // Without a pointer position the scroll does not move the list.
        assertEquals("Integrity", firstRow(game));
        // Scrolls down again, then switches tabs and back; the list must be at the top once more.
        game.run("scroll -100 213 160", "click Summary", "click Integrity");
        assertEquals("Integrity", firstRow(game));
    }
}
