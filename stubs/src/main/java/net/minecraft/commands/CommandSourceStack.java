// Stand-in for Minecraft's CommandSourceStack: who runs a command, as which player, with what permission.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public final class CommandSourceStack {
    public final CommandSource source;
    private final ServerPlayer player;
    private final PermissionSet permissions;

    public CommandSourceStack(CommandSource source, ServerPlayer player, PermissionSet permissions) {
        this.source = source;
        this.player = player;
        this.permissions = permissions;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public PermissionSet permissions() {
        return permissions;
    }
}
