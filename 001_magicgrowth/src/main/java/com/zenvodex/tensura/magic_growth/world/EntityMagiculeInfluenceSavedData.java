/*
 * Per-dimension saved data with two per-chunk bonus maps, target and current maximum, and for each
 * entity UUID the chunk key it counts toward with its target contribution. get loads or creates
 * the single instance in a dimension's data storage. Setters mark it dirty, so save writes it back
 * as NBT. load reads the current tag names and falls back to older ones when they are absent. The
 * setters store no values of zero or below; they remove the entry instead, and the getters return
 * 0 for missing chunks.
 */
package com.zenvodex.tensura.magic_growth.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class EntityMagiculeInfluenceSavedData extends SavedData {
    private static final String DATA_NAME = "tensura_magic_growth_entity_magicule_influence";
    private static final String TARGET_MAX_BONUSES_TAG = "target_max_bonuses";
    private static final String CURRENT_MAX_BONUSES_TAG = "current_max_bonuses";
    private static final String ENTITIES_TAG = "entities";
    private static final String CHUNK_TAG = "chunk";
    private static final String TARGET_CONTRIBUTION_TAG = "target_contribution";

    // 旧存档兼容
    private static final String LEGACY_BONUSES_TAG = "bonuses";
    private static final String LEGACY_MAX_BONUSES_TAG = "max_bonuses";
    private static final String LEGACY_MAX_CONTRIBUTION_TAG = "max_contribution";
    private static final String LEGACY_CONTRIBUTION_TAG = "contribution";

    /**
     * Keys are ChunkPos.toLong values.
     */
    private final Map<Long, Integer> chunkTargetMaxBonuses = new HashMap<>();
    private final Map<Long, Integer> chunkCurrentMaxBonuses = new HashMap<>();
    private final Map<UUID, EntityContribution> entityContributions = new HashMap<>();

    /**
     * Returns the instance already held by the storage, otherwise loads it from disk through load,
     * or constructs an empty one.
     */
    public static EntityMagiculeInfluenceSavedData get(DimensionDataStorage dataStorage) {
        return dataStorage.computeIfAbsent(
                new SavedData.Factory<>(
                        EntityMagiculeInfluenceSavedData::new,
                        EntityMagiculeInfluenceSavedData::load
                ),
                DATA_NAME
        );
    }

    private static EntityMagiculeInfluenceSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        EntityMagiculeInfluenceSavedData data = new EntityMagiculeInfluenceSavedData();

        // getCompound yields an empty tag for a missing key, so an absent map simply loads empty.
        loadBonusMap(tag.getCompound(TARGET_MAX_BONUSES_TAG), data.chunkTargetMaxBonuses);
        loadBonusMap(tag.getCompound(CURRENT_MAX_BONUSES_TAG), data.chunkCurrentMaxBonuses);

        // Falls back in order from current_max_bonuses to max_bonuses to bonuses, using the first
        // that holds any entries.
        if (data.chunkCurrentMaxBonuses.isEmpty()) {
            loadBonusMap(tag.getCompound(LEGACY_MAX_BONUSES_TAG), data.chunkCurrentMaxBonuses);
        }
        if (data.chunkCurrentMaxBonuses.isEmpty()) {
            loadBonusMap(tag.getCompound(LEGACY_BONUSES_TAG), data.chunkCurrentMaxBonuses);
        }
        // When no target map was saved (an old save), each chunk starts with its target equal to
        // its current bonus; a saved empty map keeps every target at zero.
        if (!tag.contains(TARGET_MAX_BONUSES_TAG)) {
            data.chunkTargetMaxBonuses.putAll(data.chunkCurrentMaxBonuses);
        }

        CompoundTag entitiesTag = tag.getCompound(ENTITIES_TAG);
        for (String key : entitiesTag.getAllKeys()) {
            CompoundTag entityTag = entitiesTag.getCompound(key);
            // Falls back from target_contribution to max_contribution to contribution. getInt
            // gives 0 when none is present.
            int targetContribution = entityTag.contains(TARGET_CONTRIBUTION_TAG)
                    ? entityTag.getInt(TARGET_CONTRIBUTION_TAG)
                    : entityTag.contains(LEGACY_MAX_CONTRIBUTION_TAG)
                    ? entityTag.getInt(LEGACY_MAX_CONTRIBUTION_TAG)
                    : entityTag.getInt(LEGACY_CONTRIBUTION_TAG);
            // Unlike setEntityContribution, loading keeps zero contributions, so a zero entry can
            // exist until it is next set.
            data.entityContributions.put(
                    UUID.fromString(key),
                    new EntityContribution(
                            entityTag.getLong(CHUNK_TAG),
                            targetContribution
                    )
            );
        }
        return data;
    }

    private static void loadBonusMap(CompoundTag bonusTag, Map<Long, Integer> bonusMap) {
        for (String key : bonusTag.getAllKeys()) {
            // Keys are decimal strings of the chunk's long key, matching what saveBonusMap writes.
            bonusMap.put(Long.parseLong(key), bonusTag.getInt(key));
        }
    }

    public int getChunkTargetMaxBonus(ChunkPos chunkPos) {
        return chunkTargetMaxBonuses.getOrDefault(chunkPos.toLong(), 0);
    }

    public int getChunkCurrentMaxBonus(ChunkPos chunkPos) {
        return chunkCurrentMaxBonuses.getOrDefault(chunkPos.toLong(), 0);
    }

    public void setChunkTargetMaxBonus(ChunkPos chunkPos, int bonus) {
        setBonus(chunkTargetMaxBonuses, chunkPos, bonus);
        setDirty();
    }

    public void setChunkCurrentMaxBonus(ChunkPos chunkPos, int bonus) {
        setBonus(chunkCurrentMaxBonuses, chunkPos, bonus);
        setDirty();
    }

    private static void setBonus(Map<Long, Integer> bonusMap, ChunkPos chunkPos, int bonus) {
        long chunkKey = chunkPos.toLong();
        // Setting 0 removes the chunk, so the getter still returns 0 and save omits it.
        if (bonus <= 0) {
            bonusMap.remove(chunkKey);
        } else {
            bonusMap.put(chunkKey, bonus);
        }
    }

    /**
     * Returns null when the entity has no recorded contribution.
     */
    public EntityContribution getEntityContribution(UUID entityId) {
        return entityContributions.get(entityId);
    }

    public void setEntityContribution(UUID entityId, long chunkKey, int targetContribution) {
        if (targetContribution <= 0) {
            entityContributions.remove(entityId);
        } else {
            entityContributions.put(entityId, new EntityContribution(chunkKey, targetContribution));
        }
        setDirty();
    }

    /**
     * Marks dirty only when an entry was actually removed.
     */
    public void removeEntityContribution(UUID entityId) {
        if (entityContributions.remove(entityId) != null) {
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put(TARGET_MAX_BONUSES_TAG, saveBonusMap(chunkTargetMaxBonuses));
        tag.put(CURRENT_MAX_BONUSES_TAG, saveBonusMap(chunkCurrentMaxBonuses));

        CompoundTag entitiesTag = new CompoundTag();
        for (Map.Entry<UUID, EntityContribution> entry : entityContributions.entrySet()) {
            CompoundTag entityTag = new CompoundTag();
            entityTag.putLong(CHUNK_TAG, entry.getValue().chunkKey());
            entityTag.putInt(TARGET_CONTRIBUTION_TAG, entry.getValue().targetContribution());
            entitiesTag.put(entry.getKey().toString(), entityTag);
        }
        tag.put(ENTITIES_TAG, entitiesTag);
        return tag;
    }

    private static CompoundTag saveBonusMap(Map<Long, Integer> bonusMap) {
        CompoundTag bonusTag = new CompoundTag();
        for (Map.Entry<Long, Integer> entry : bonusMap.entrySet()) {
            bonusTag.putInt(Long.toString(entry.getKey()), entry.getValue());
        }
        return bonusTag;
    }

    /**
     * chunkKey is a ChunkPos.toLong value.
     */
    public record EntityContribution(long chunkKey, int targetContribution) {
    }
}
