/*
 * Checks that every player-facing text in the mod is resolved, by collecting chat lines, report
 * tabs, the copied summary and the settings screen into one list. The whole list must contain no
 * text with the mod's key prefix or a '%' sign, so a missing translation or an unfilled
 * placeholder fails.
 */
package com.pellevik.hundreddayscounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguageTest {
    @Test
    void settingsReportAndChallengeListShowNoUntranslatedKey(@TempDir Path dir) {
        Game game = new Game(dir);
        // Listing and an unknown id both reply in chat, so these two commands cover the challenge
        // list lines.
        List<String> shown = new ArrayList<>(game.run("/hundreddays challenge list", "/hundreddays challenge start nope"));
        // The play fills the report's tabs, and the 2376000 ticks (99 days of 24000) reach day
        // 100, which opens the report.
        game.run("kill zombie", "break stone 0 64 0", "craft bread 3", "walk 20 0", "mode creative", "/msg a b", "tick 2376000");
        for (String tab : List.of("Summary", "Combat", "Exploration", "Resources", "Activities", "Integrity", "All statistics")) {
            game.run("click " + tab);
            shown.addAll(game.screen());
        }
        // The report is closed with Continue before the settings key, so the screen read next is
        // the settings screen.
        shown.addAll(game.run("click Copy summary", "clipboard", "click Continue", "key settings"));
        shown.addAll(game.screen());

        // Guards against an empty pass: one list line, the settings preview's sample day and the
        // "View report" button must all have been seen.
        assertTrue(shown.contains("[chat]  - Long Journey (long_journey)") && shown.contains("Day 37 of 100") && shown.contains("View report"));
        assertEquals(List.of(), shown.stream().filter(text -> text.contains("hundreddayscounter.") || text.contains("%")).toList());
    }
}
