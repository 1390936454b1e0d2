/*
 * Checks the final report: it is built and opened once, on the tick that reaches day 100, and
 * later play, reconnects and restarts neither rebuild it nor open it again. A second test builds a
 * report from two stat snapshots and checks that only stats that grew between them are kept.
 */
package com.pellevik.hundreddayscounter.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.pellevik.hundreddayscounter.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FinalReportTest {
    @TempDir
    Path dir;

    @Test
    void reportOpensByItselfOnceAtDayHundred() {
        Game game = new Game(dir);
        // 2375999 is one tick before 99 full days of 24000, so the day is still 99.
        game.run("kill zombie", "kill cow", "tick 2375999");
        assertEquals(List.of("Day 99 of 100"), game.screen());
        // This tick reaches day 100 and builds the report.
        game.run("tick");
        ChallengeReport report = game.data().report(Main.PROFILE.id());
        // The zombie counts as hostile and the cow as passive, making two kills in total.
        assertEquals(2, report.metric(ChallengeReport.Metric.MOBS_KILLED));
        assertEquals(1, report.metric(ChallengeReport.Metric.HOSTILE_KILLED));
        assertEquals(1, report.metric(ChallengeReport.Metric.PASSIVE_KILLED));
        assertEquals("100 Days Report", game.screen().getFirst());
        // Opening the report clears the pending auto-open flag, so it does not open again.
        assertFalse(game.data().autoOpenPending(Main.PROFILE.id()));

        // A kill after the report, then a reconnect and another tick, must neither reopen the
        // screen nor change the report.
        game.run("click Continue", "kill zombie", "logout", "login", "tick");
        assertEquals(List.of("Day 100 of 100"), game.screen());
        // assertSame: the stored report is the same object, not rebuilt, so the later zombie is
        // not in it.
        assertSame(report, game.data().report(Main.PROFILE.id()));
        // After a restart the report is loaded from the save, still with 2 kills, and the screen
        // stays closed.
        game.run("restart", "tick");
        assertEquals(List.of("Day 100 of 100"), game.screen());
        assertEquals(2, game.data().report(Main.PROFILE.id()).metric(ChallengeReport.Metric.MOBS_KILLED));
    }

    @Test
    void reportHoldsOnlyStatsThatGrewSinceTheBaseline() {
        ServerPlayer player = new Game(dir).host.player();
        player.awardStat(Stats.BLOCK_MINED.get(Blocks.STONE), 5);
        player.awardStat(Stats.ENTITY_KILLED.get(EntityTypes.ZOMBIE), 2);
        // The baseline is taken after 5 stone and 2 zombie kills.
        StatSnapshot baseline = StatSnapshot.capture(player);
        player.awardStat(Stats.BLOCK_MINED.get(Blocks.STONE), 3);
        player.awardStat(Stats.BLOCK_MINED.get(Blocks.DIRT), 1);

        ChallengeReport report = ChallengeReport.create("Player", 1, baseline, StatSnapshot.capture(player), null);
        // Only the 3 stone and the 1 dirt mined after the baseline are kept; the zombie kills did
        // not grow, so they have no entry.
        assertEquals(List.of(
                new ChallengeReport.Entry(ChallengeReport.Category.BLOCK_MINED, Identifier.withDefaultNamespace("stone"), 3),
                new ChallengeReport.Entry(ChallengeReport.Category.BLOCK_MINED, Identifier.withDefaultNamespace("dirt"), 1)),
                report.entries());
        // The mined total adds both entries, 3 + 1 = 4, and kills are 0 because none happened
        // after the baseline.
        assertEquals(4, report.metric(ChallengeReport.Metric.BLOCKS_MINED));
        assertEquals(0, report.metric(ChallengeReport.Metric.MOBS_KILLED));
    }
}
