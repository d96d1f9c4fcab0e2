// Stand-in for Minecraft: a dimension's saved data, cached by name; save() writes dirty data to the stored tags.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> storedTags;

    public DimensionDataStorage() {
        this(new HashMap<>());
    }

    /** Given the tags of an earlier storage, loads what it saved. */
    public DimensionDataStorage(Map<String, CompoundTag> storedTags) {
        this.storedTags = storedTags;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> storedTags.containsKey(key)
                ? factory.deserializer().apply(storedTags.get(key), null)
                : factory.constructor().get());
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                storedTags.put(name, data.save(new CompoundTag(), null));
                data.setDirty(false);
            }
        });
    }

    public Map<String, CompoundTag> storedTags() {
        return storedTags;
    }
}
