// Stand-in for Minecraft's permission set: the level a player or command source holds.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public boolean hasPermission(int required) {
        return level >= required;
    }
}
