/*
 * Checks that state survives restarts and the codec: the day, a running challenge with its
 * progress and timer, placed-block marks, integrity, and the report. The codec test encodes,
 * decodes and re-encodes the saved data, once mid-challenge and once after a report exists, and
 * compares the two encodings.
 */
package com.pellevik.hundreddayscounter.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.Codec;
import com.pellevik.hundreddayscounter.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    @TempDir
    Path dir;

    @Test
    void dayPlayersTrackersChallengesAndReportsSurviveRestarts() {
        Game game = new Game(dir);
        // The 100 creative ticks and the 30000 after them make 30100, which is day 2; the stone
        // broken counts 1, and the stone placed at 1 1 1 is marked.
        game.run("kill zombie", "mode creative", "tick 100", "mode survival", "tick 30000",
                "/hundreddays challenge start stone_miner", "break stone 0 0 0", "place stone 1 1 1", "restart");
        // No ticks passed after the start, so the timer still shows the full 20:00 after the
        // restart.
        assertEquals(List.of("Day 2 of 100", "Stone Miner: 1/20, 20:00 left"), game.screen());
        // The placed-block mark survived the restart, so breaking that stone adds no progress.
        assertEquals(List.of(), game.run("break stone 1 1 1"));

        // 30100 + 2346000 = 2376100 ticks, past the 2376000 needed for day 100, so the report is
        // made before the restart.
        game.run("/hundreddays challenge reset", "tick 2346000", "click Continue", "restart", "tick");
        ChallengeReport report = game.data().report(Main.PROFILE.id());
        // The creative use from before the first restart is still in the report.
        assertEquals(new ChallengeIntegrity.ModeUsage(true, 1, 1, 100), report.integrity().creative());
        assertEquals(1, report.metric(ChallengeReport.Metric.MOBS_KILLED));
        assertEquals(List.of("Day 100 of 100"), game.screen());
        game.run("key settings");
        assertTrue(game.screen().contains("View report"));
    }

    @Test
    void savedDataDecodesToWhatWasEncoded() {
        Game game = new Game(dir);
        Codec<ChallengeSavedData> codec = ChallengeSavedData.TYPE.codec();
        // The data holds spectator use, a command, an active challenge, a placed block and 20000
        // ticks of day time before encoding.
        game.run("mode spectator", "tick 50", "/msg a b", "/hundreddays challenge start stone_miner", "place stone 1 2 3", "tick 20000");
        Object tracked = codec.encode(game.data());
        // Decoding and encoding again must give an equal encoding, so nothing is lost or changed.
        assertEquals(tracked, codec.encode(codec.decode(tracked)));
        // 20050 + 2360000 ticks pass day 100, so a report is made; a new challenge and a 3,4 walk
        // add live state beside it.
        game.run("/hundreddays challenge reset", "tick 2360000", "/hundreddays challenge start long_journey", "walk 3 4");
        assertTrue(game.data().report(Main.PROFILE.id()) != null);
        Object reported = codec.encode(game.data());
        assertEquals(reported, codec.encode(codec.decode(reported)));
    }
}
