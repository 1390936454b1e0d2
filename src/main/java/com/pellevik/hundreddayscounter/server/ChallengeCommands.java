/*
 * Builds the gamemaster-only /hundreddays challenge command tree whenever NeoForge fires its
 * command-registration event. Each subcommand resolves the player who ran it and hands off to a
 * matching static ChallengeManager method, whose int return value becomes the command's result.
 * Only "start" takes an argument.
 */
package com.pellevik.hundreddayscounter.server;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "hundreddayscounter")
public final class ChallengeCommands {

    /**
     * Holds only static members, so instances are never needed.
     */
    private ChallengeCommands() {
    }

    @SubscribeEvent
    static void registerCommands(RegisterCommandsEvent event) {
        // The permission check sits on the root literal, so every subcommand inherits it. The
        // start id is one unquoted word, with no spaces. getPlayerOrException throws when the
        // source is not a player, such as the console, so ChallengeManager always receives a
        // player.
        event.getDispatcher().register(Commands.literal("hundreddays")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("challenge")
                        .then(Commands.literal("start")
                                .then(Commands.argument("id", StringArgumentType.word())
                                        .executes(context -> ChallengeManager.startChallenge(
                                                context.getSource().getPlayerOrException(),
                                                StringArgumentType.getString(context, "id")))))
                        .then(Commands.literal("status")
                                .executes(context -> ChallengeManager.showStatus(
                                        context.getSource().getPlayerOrException())))
                        .then(Commands.literal("fail")
                                .executes(context -> ChallengeManager.forceFail(
                                        context.getSource().getPlayerOrException())))
                        .then(Commands.literal("complete")
                                .executes(context -> ChallengeManager.forceComplete(
                                        context.getSource().getPlayerOrException())))
                        .then(Commands.literal("reset")
                                .executes(context -> ChallengeManager.reset(
                                        context.getSource().getPlayerOrException())))
                        .then(Commands.literal("list")
                                .executes(context -> ChallengeManager.listChallenges(
                                        context.getSource().getPlayerOrException())))));
    }
}
