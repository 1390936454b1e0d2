// Stand-in for Minecraft's Commands: the server's command tree, filled by RegisterCommandsEvent, and
// running a typed command as the game does, with NeoForge's CommandEvent before it runs.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Unlike the game's Commands, this stub registers no vanilla commands, so its tree holds only what
 * RegisterCommandsEvent listeners add.
 */
public final class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static CommandNode<CommandSourceStack> literal(String name) {
        return CommandNode.literal(name);
    }

    public static CommandNode<CommandSourceStack> argument(String name, ArgumentType<?> type) {
        return CommandNode.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.permissions().hasPermission(level);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** An unknown command, or one the source may not use, is answered as the game does. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String text = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parsed = dispatcher.parse(text, source);
        NeoForge.EVENT_BUS.post(new CommandEvent(parsed));
        try {
            // This stub executes the original parse whatever listeners did with CommandEvent,
            // while NeoForge skips a cancelled command.
            dispatcher.execute(parsed);
        } catch (CommandSyntaxException failure) {
            ServerPlayer player = source.getPlayer();
            if (player != null) {
                player.sendSystemMessage(Component.literal(failure.getMessage()));
                player.sendSystemMessage(Component.literal(text + "<--[HERE]"));
            }
        }
    }
}
