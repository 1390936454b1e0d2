// Stand-in for Minecraft's InputConstants: the key codes the mod binds.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_H = 72;
    public static final int KEY_K = 75;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
