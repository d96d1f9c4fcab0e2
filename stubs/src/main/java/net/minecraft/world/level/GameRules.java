// Stand-in for Minecraft: a level's boolean game rules.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    private final Map<Key, Boolean> values = new HashMap<>();

    public boolean getBoolean(Key key) {
        return values.getOrDefault(key, key.defaultValue());
    }

    public void set(Key key, boolean value) {
        values.put(key, value);
    }

    public record Key(String id, boolean defaultValue) {
    }
}
