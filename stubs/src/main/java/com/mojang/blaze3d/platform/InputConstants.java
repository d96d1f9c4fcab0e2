// Stand-in for Blaze3D (Minecraft's input layer): only the key types and key code the mods name.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_F8 = 297;

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private InputConstants() {
    }
}
