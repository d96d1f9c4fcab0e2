// Stand-in for Minecraft: a key binding that counts the presses of its key until they are consumed.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final Map<Integer, KeyMapping> BY_KEY_CODE = new HashMap<>();
    private final String name;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        BY_KEY_CODE.put(keyCode, this);
    }

    /** How the game reports a press of a key code to the mapping bound to it. */
    public static void click(int keyCode) {
        KeyMapping mapping = BY_KEY_CODE.get(keyCode);
        if (mapping != null) {
            mapping.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
