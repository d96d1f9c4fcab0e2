// Stand-in for Blaze3D (Minecraft's input layer): only the key types the mods name.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private InputConstants() {
    }
}
