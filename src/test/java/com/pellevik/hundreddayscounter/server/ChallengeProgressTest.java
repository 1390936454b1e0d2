/*
 * Checks how play advances challenges: one run completing each kind, blocks placed during the
 * challenge, game modes, teleports, the wait for night, and failing when time runs out. Actions
 * are typed lines run through the Game, and the chat lines they print are what the asserts read.
 */
package com.pellevik.hundreddayscounter.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellevik.hundreddayscounter.Game;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeProgressTest {
    @TempDir
    Path dir;

    @Test
    void eachKindOfChallengeCompletesFromPlay() {
        Game game = new Game(dir);
        // 12000 ticks bring nightfall, so a night-only challenge such as zombie_hunter is active
        // at once.
        game.run("tick 12000");
        // Each row is the id, the name shown, the action line and how many times to repeat it.
        String[][] plays = {
            {"zombie_hunter", "Zombie Hunter", "kill zombie", "3"},
            {"lumberjack", "Lumberjack", "break birch_log 0 70 0", "16"},
            {"iron_prospector", "Iron Prospector", "break deepslate_iron_ore 0 10 0", "6"},
            {"first_harvest", "First Harvest", "place wheat 0 64 0", "16"},
            {"bread_supplies", "Bread Supplies", "craft bread 9", "1"},
            {"patient_fisher", "Patient Fisher", "fish cod leather_boots salmon tropical_fish", "1"},
            {"long_journey", "Long Journey", "walk 500 0", "1"},
        };
        for (String[] play : plays) {
            game.run("/hundreddays challenge start " + play[0]);
            // The action line is repeated the given number of times in a single run, and the
            // completion message must be among the output.
            List<String> output = game.run(Collections.nCopies(Integer.parseInt(play[3]), play[2]).toArray(String[]::new));
            // The challenges run one after another with no ticks between them, so each finishes
            // well inside its 20 minutes.
            assertTrue(output.contains("[chat] Challenge completed: " + play[1] + "!"), play[0] + ": " + output);
        }
    }

    @Test
    void blockPlacedDuringTheChallengeDoesNotCountWhenBroken() {
        Game game = new Game(dir);
        game.run("/hundreddays challenge start stone_miner", "place stone 0 64 0");
        // Breaking the stone placed during the challenge gives no progress.
        assertEquals(List.of(), game.run("break stone 0 64 0"));
        // The first break used up the mark, so a second break at the same spot counts.
        assertEquals(List.of("[chat] Challenge progress: 1/20"), game.run("break stone 0 64 0"));
    }

    @Test
    void creativeProgressesOnlyZombieHunterAndSpectatorNothing() {
        Game game = new Game(dir);
        game.run("mode creative", "/hundreddays challenge start stone_miner");
        // In creative, mining does not count.
        assertEquals(List.of(), game.run("break stone 0 0 0"));
        game.run("/hundreddays challenge reset", "tick 12000", "/hundreddays challenge start zombie_hunter");
        // In creative a zombie kill still counts.
        assertEquals(List.of("[chat] Challenge progress: 1/3"), game.run("kill zombie"));
        game.run("mode spectator");
        // In spectator even kills do not count.
        assertEquals(List.of(), game.run("kill zombie"));
    }

    @Test
    void teleportsAndDimensionChangesAddNoDistance() {
        Game game = new Game(dir);
        // Only the walks add distance: 10 east, then 5 along z. The three teleports, one into the
        // nether, add nothing.
        game.run("/hundreddays challenge start long_journey", "walk 10 0", "teleport 400 0", "tick 5",
                "teleport 400 0 the_nether", "tick 5", "walk 0 -5", "teleport 0 0 overworld", "tick 5");
        // 10 + 5 = 15 of 500.
        assertTrue(game.run("/hundreddays challenge status").getFirst().startsWith("[chat] Long Journey: 15/500, "));
    }

    @Test
    void nightChallengeIsPendingByDayAndStartsAtNightfall() {
        Game game = new Game(dir);
        game.run("/hundreddays challenge start skeleton_hunter");
        // At tick 0 it is still day, so a skeleton kill is ignored.
        assertEquals(List.of(), game.run("kill skeleton"));
        assertEquals(List.of("[chat] Skeleton Hunter is waiting for nightfall."), game.run("/hundreddays challenge status"));
        // The 12000th tick is nightfall, and the challenge announces its start.
        assertEquals(List.of("[chat] Challenge started: Skeleton Hunter - Kill 3 skeletons in one night."), game.run("tick 12000"));
        // Once it is night, kills count toward the 3.
        assertEquals(List.of("[chat] Challenge progress: 1/3"), game.run("kill skeleton"));
    }

    @Test
    void challengeFailsWithItsPenaltyWhenTimeRunsOut() {
        Game game = new Game(dir);
        // 23999 ticks leave one tick of the 24000 in 20 minutes.
        game.run("/hundreddays challenge start stone_miner", "tick 23999");
        // The last tick ends the time and fails the challenge with its penalty.
        assertEquals(List.of("[chat] Challenge failed: Stone Miner. Penalty: Mining Fatigue for 5 minutes."), game.run("tick"));
        // Mining Fatigue for 6000 ticks (5 minutes) at amplifier 0 is the only effect on the
        // player.
        assertEquals(List.of(new MobEffectInstance(MobEffects.MINING_FATIGUE, 6000, 0)), game.host.player().getActiveEffects());
    }
}
