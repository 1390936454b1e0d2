// Stand-in for Minecraft's BlockPos: a block position that packs into one long.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** 26 bits of x, 26 bits of z, 12 bits of y. */
    public long asLong() {
        return ((x & 0x3FFFFFFL) << 38) | ((z & 0x3FFFFFFL) << 12) | (y & 0xFFFL);
    }
}
