// Stand-in for Minecraft's CommandSource: whoever a command comes from.
package net.minecraft.commands;

public interface CommandSource {
}
