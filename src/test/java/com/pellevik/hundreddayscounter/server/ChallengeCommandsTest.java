/*
 * Checks the chat replies of each "/hundreddays challenge" subcommand: list, status, start, fail,
 * complete and reset, including refusals. It also covers the world switch that disables
 * challenges, which persists across a restart, and players without command permission.
 */
package com.pellevik.hundreddayscounter.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pellevik.hundreddayscounter.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChallengeCommandsTest {
    /**
     * The one reply every subcommand except list gives while challenges are off.
     */
    private static final String DISABLED = "[chat] Challenges are disabled in this world.";

    @TempDir
    Path dir;

    @Test
    void challengeCommandsListStartReportFailCompleteAndReset() {
        Game game = new Game(dir);
        List<String> list = game.run("/hundreddays challenge list");
        // A header line, then one line per challenge with its name and id.
        assertEquals(List.of("[chat] Challenges (20 minutes each):", "[chat]  - Zombie Hunter (zombie_hunter)"), list.subList(0, 2));
        // Eleven lines are the header plus ten challenges.
        assertEquals(11, list.size());
        assertEquals(List.of("[chat] You have no active challenge."), game.run("/hundreddays challenge status"));

        game.run("/hundreddays challenge start lumberjack", "break oak_log 0 0 0", "tick 20");
        // One log of 16, and 20 ticks (one second) off the 20:00 timer.
        assertEquals(List.of("[chat] Lumberjack: 1/16, 19:59 left"), game.run("/hundreddays challenge status"));
        // Only one challenge may run at a time; a second start is refused.
        assertEquals(List.of("[chat] You already have a challenge. Finish it or reset it first."),
                game.run("/hundreddays challenge start stone_miner"));
        assertEquals(List.of("[chat] Challenge failed: Lumberjack. Penalty: Hunger for 5 minutes."),
                game.run("/hundreddays challenge fail"));
        // Hunger for 6000 ticks, which is 5 minutes at 20 ticks a second, at amplifier 0.
        assertEquals(List.of(new MobEffectInstance(MobEffects.HUNGER, 6000, 0)), game.host.player().getActiveEffects());

        game.run("/hundreddays challenge start bread_supplies");
        // complete ends the challenge as done without any progress made.
        assertEquals(List.of("[chat] Challenge completed: Bread Supplies!"), game.run("/hundreddays challenge complete"));
        game.run("/hundreddays challenge start bread_supplies");
        assertEquals(List.of("[chat] Your challenge was reset."), game.run("/hundreddays challenge reset"));
        // A second reset finds nothing to reset.
        assertEquals(List.of("[chat] You have no active challenge."), game.run("/hundreddays challenge reset"));
    }

    @Test
    void unknownIdListsTheChallengesEvenWhileDisabled() {
        Game game = new Game(dir);
        // Challenges are switched off through the server-side flag before the command runs.
        ChallengeManager.setChallengesEnabled(game.host.server(), false);
        List<String> answer = game.run("/hundreddays challenge start nope");
        assertEquals("[chat] Unknown challenge: nope", answer.getFirst());
        // After the unknown-id line the reply repeats exactly what list prints at that moment.
        assertEquals(game.run("/hundreddays challenge list"), answer.subList(1, answer.size()));
    }

    @Test
    void disabledChallengesAnswerDisabled() {
        Game game = new Game(dir);
        game.run("/hundreddays challenge start stone_miner");
        ChallengeManager.setChallengesEnabled(game.host.server(), false);
        // A challenge was running before the switch, yet every subcommand, including status and
        // reset, gets only the disabled reply.
        for (String command : List.of("start lumberjack", "status", "fail", "complete", "reset")) {
            assertEquals(List.of(DISABLED), game.run("/hundreddays challenge " + command), command);
        }
        // The setting is kept across a restart.
        game.run("restart");
        assertEquals(List.of(DISABLED), game.run("/hundreddays challenge status"));
    }

    @Test
    void playerWithoutGamemasterPermissionCannotUseTheCommand() {
        Game game = new Game(dir);
        // Without permission the command tree does not accept "hundreddays", so the reply is the
        // generic error with the marker after the text.
        assertEquals(List.of("[chat] Unknown or incomplete command, see below for error", "[chat] hundreddays challenge list<--[HERE]"),
                game.run("deop", "/hundreddays challenge list"));
    }
}
