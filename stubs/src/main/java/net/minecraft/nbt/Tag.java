// Stand-in for Minecraft's NBT Tag: a value that CompoundTag and ListTag can hold.
package net.minecraft.nbt;

public interface Tag {
}
