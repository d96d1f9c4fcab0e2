/*
 * Replaces naturally spawned mobs with another entity type from a configured list of
 * "source>target" entries. A replacement happens only when the magicule level at the spawn
 * position reaches a configured minimum and a random roll passes. On each entity join, the handler
 * filters the event, looks up the mapping through a cache rebuilt only when the configured list
 * changes, and builds the new entity. It then cancels the original join and adds the replacement.
 * Replacements carry a persistent-data flag, so their own join event is ignored.
 */
package com.zenvodex.tensura.magic_growth.event;

import com.zenvodex.tensura.magic_growth.Config;
import com.zenvodex.tensura.magic_growth.TensuraMagicGrowth;
import com.zenvodex.tensura.magic_growth.util.MagiculeChunkHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class MobSpawnReplacementHandler {
    private static final String REPLACED_TAG = "tensura_magic_growth_spawn_replaced";
    /**
     * These two fields are always reassigned together, so the map matches the list it was parsed
     * from.
     */
    private static List<String> cachedWhitelistEntries = List.of();
    private static Map<ResourceLocation, ResourceLocation> cachedWhitelistMap = Map.of();

    private MobSpawnReplacementHandler() {
    }

    public static void init() {
        NeoForge.EVENT_BUS.register(MobSpawnReplacementHandler.class);
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Entities loaded from disk are skipped, so mobs already in the world are not replaced
        // again when their chunk reloads.
        if (event.loadedFromDisk() || !(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (!Config.MAGICULE_MOB_REPLACEMENT_ENABLED.get()) {
            return;
        }
        // The flag written before a replacement is added stops its own join from replacing it in
        // turn, for example B>C after A>B.
        if (mob.getPersistentData().getBoolean(REPLACED_TAG)) {
            return;
        }

        ResourceLocation sourceId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        ResourceLocation replacementId = getWhitelistMappings().get(sourceId);
        MobSpawnType spawnType = getSpawnType(mob);
        double currentMagicule = MagiculeChunkHelper.getLoadedChunkMagicule(level, mob.blockPosition());

        if (spawnType != MobSpawnType.NATURAL) {
            return;
        }
        if (replacementId == null) {
            return;
        }
        if (currentMagicule < Config.MAGICULE_MOB_REPLACEMENT_MIN_MAGICULE.getAsInt()) {
            return;
        }
        double roll = level.random.nextDouble();
        double chance = Config.MAGICULE_MOB_REPLACEMENT_CHANCE.get();
        // With a chance of 0.25, rolls below 0.25 replace, so about a quarter of eligible spawns
        // are replaced.
        if (roll >= chance) {
            return;
        }

        Entity replacementEntity = createReplacementEntity(level, mob, replacementId);
        // On failure the event is not cancelled, so the original mob still spawns.
        if (replacementEntity == null) {
            TensuraMagicGrowth.LOGGER.warn(
                    "怪物替换失败: {} 目标={} 创建实体失败",
                    sourceId,
                    replacementId
            );
            return;
        }

        // The flag is set before addFreshEntity because adding the entity fires the join event
        // that checks it.
        event.setCanceled(true);
        replacementEntity.getPersistentData().putBoolean(REPLACED_TAG, true);
        level.addFreshEntity(replacementEntity);
    }

    private static MobSpawnType getSpawnType(Mob mob) {
        return MagiculeChunkHelper.getEntitySpawnType(mob);
    }

    private static Map<ResourceLocation, ResourceLocation> getWhitelistMappings() {
        // The snapshot is compared element by element with the cached list, so parsing happens
        // only after the configured list changes.
        List<String> configuredEntries = List.copyOf(Config.MAGICULE_MOB_REPLACEMENT_WHITELIST.get());
        if (configuredEntries.equals(cachedWhitelistEntries)) {
            return cachedWhitelistMap;
        }

        Map<ResourceLocation, ResourceLocation> mappings = new LinkedHashMap<>();
        for (String entry : configuredEntries) {
            // The limit of 2 splits only at the first '>', and anything after it goes to the
            // target. Entries without '>' are skipped without a warning.
            String[] parts = entry.split(">", 2);
            if (parts.length != 2) {
                continue;
            }
            ResourceLocation sourceId = ResourceLocation.tryParse(parts[0].trim());
            ResourceLocation targetId = ResourceLocation.tryParse(parts[1].trim());
            if (sourceId == null || targetId == null) {
                TensuraMagicGrowth.LOGGER.warn("忽略无效的怪物替换配置: {}", entry);
                continue;
            }
            // If a source id appears twice, the later entry wins.
            mappings.put(sourceId, targetId);
        }

        cachedWhitelistEntries = configuredEntries;
        cachedWhitelistMap = Map.copyOf(mappings);
        return cachedWhitelistMap;
    }

    private static Entity createReplacementEntity(ServerLevel level, Mob sourceMob, ResourceLocation replacementId) {
        // An unknown target id is logged here and returns null, which the caller logs as a second
        // warning.
        EntityType<?> replacementType = BuiltInRegistries.ENTITY_TYPE.getOptional(replacementId).orElse(null);
        if (replacementType == null) {
            TensuraMagicGrowth.LOGGER.warn("找不到白名单替换目标实体: {}", replacementId);
            return null;
        }

        Entity replacementEntity = replacementType.create(level);
        if (replacementEntity == null) {
            return null;
        }

        // Uses the source mob's exact position and rotation.
        replacementEntity.moveTo(sourceMob.getX(), sourceMob.getY(), sourceMob.getZ(), sourceMob.getYRot(), sourceMob.getXRot());
        // Non-mob targets get only position and rotation. Mobs also copy head and body yaw and run
        // finalizeSpawn as a natural spawn, using the difficulty at the source position and no
        // group data.
        if (replacementEntity instanceof Mob replacementMob) {
            replacementMob.yHeadRot = sourceMob.getYHeadRot();
            replacementMob.yBodyRot = sourceMob.yBodyRot;
            replacementMob.finalizeSpawn(
                    level,
                    level.getCurrentDifficultyAt(sourceMob.blockPosition()),
                    MobSpawnType.NATURAL,
                    null
            );
        }
        return replacementEntity;
    }
}
