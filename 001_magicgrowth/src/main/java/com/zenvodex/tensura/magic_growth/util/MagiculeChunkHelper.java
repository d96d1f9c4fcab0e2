/*
 * Gives the rest of the mod read and write access to Tensura's per-chunk magicule storage and to
 * an entity's magicule, reaching Tensura only through Method handles looked up by name. Public
 * calls turn a level and position into a chunk storage object, then call the cached handles on it.
 * Reflection failures and missing storage become 0, false or a skipped write, so callers never see
 * those exceptions. The one piece of shared mutable state is the bonus map that
 * syncChunkEnvironmentalBonuses reads and rewrites to apply only deltas.
 */
package com.zenvodex.tensura.magic_growth.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public final class MagiculeChunkHelper {
    /**
     * Handles filled once in the static block below; each field is final and non-null after a
     * successful class load, so the methods invoke them without checks.
     */
    private static final Method GET_CHUNK_FROM_METHOD;
    private static final Method GET_MAGICULE_METHOD;
    private static final Method SET_MAGICULE_METHOD;
    private static final Method CONSUME_MAGICULE_METHOD;
    private static final Method GET_MAX_MAGICULE_METHOD;
    private static final Method SET_MAX_MAGICULE_METHOD;
    private static final Method GET_REGENERATION_RATE_METHOD;
    private static final Method SET_REGENERATION_RATE_METHOD;
    private static final Method MARK_DIRTY_METHOD;
    private static final Method GET_EXISTENCE_FROM_METHOD;
    private static final Method GET_ENTITY_MAGICULE_METHOD;
    /**
     * The environment bonuses last pushed into each chunk, keyed by dimension and chunk
     * coordinates, so a sync applies only the difference.
     */
    private static final Map<String, EnvironmentBonus> SYNCED_ENVIRONMENT_BONUSES = new ConcurrentHashMap<>();

    // Tensura's storage API is resolved reflectively once at class load.
    static {
        // If any class or method name cannot be found, the initializer throws. Class
        // initialization then fails, and the first use of this helper throws instead of running
        // without Tensura.
        try {
            Class<?> tensuraStoragesClass = Class.forName("io.github.manasmods.tensura.storage.TensuraStorages");
            Class<?> chunkStorageClass = Class.forName("io.github.manasmods.tensura.storage.chunk.ChunkStorage");
            Class<?> existenceInterfaceClass = Class.forName("io.github.manasmods.tensura.storage.ep.IExistence");

            // getChunkFrom and getExistenceFrom are static on TensuraStorages, so they are later
            // invoked with a null receiver. The other handles are instance methods called on the
            // returned objects.
            GET_CHUNK_FROM_METHOD = tensuraStoragesClass.getMethod("getChunkFrom", LevelChunk.class);
            GET_MAGICULE_METHOD = chunkStorageClass.getMethod("getMagicule");
            SET_MAGICULE_METHOD = chunkStorageClass.getMethod("setMagicule", double.class);
            CONSUME_MAGICULE_METHOD = chunkStorageClass.getMethod("consumeMagicule", double.class);
            GET_MAX_MAGICULE_METHOD = chunkStorageClass.getMethod("getMaxMagicule");
            SET_MAX_MAGICULE_METHOD = chunkStorageClass.getMethod("setMaxMagicule", double.class);
            GET_REGENERATION_RATE_METHOD = chunkStorageClass.getMethod("getRegenerationRate");
            SET_REGENERATION_RATE_METHOD = chunkStorageClass.getMethod("setRegenerationRate", double.class);
            MARK_DIRTY_METHOD = chunkStorageClass.getMethod("markDirty");
            GET_EXISTENCE_FROM_METHOD = tensuraStoragesClass.getMethod("getExistenceFrom", LivingEntity.class);
            GET_ENTITY_MAGICULE_METHOD = existenceInterfaceClass.getMethod("getMagicule");
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("无法初始化 Tensura 魔素访问接口", exception);
        }
    }

    /**
     * Static-only utility; the private constructor keeps it from being instantiated.
     */
    private MagiculeChunkHelper() {
    }

    /**
     * Resolves the chunk through level.getChunkAt, so unlike getLoadedChunkMagicule it may load
     * the chunk. Missing storage and a failed call both read as 0.
     */
    public static double getCurrentMagicule(Level level, BlockPos pos) {
        Object chunkStorage = getChunkStorage(level, pos);
        if (chunkStorage == null) {
            return 0.0D;
        }
        try {
            return (Double) GET_MAGICULE_METHOD.invoke(chunkStorage);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            return 0.0D;
        }
    }

    public static double getCurrentMaxMagicule(Level level, BlockPos pos) {
        Object chunkStorage = getChunkStorage(level, pos);
        return chunkStorage == null ? 0.0D : getMaxMagicule(chunkStorage);
    }

    public static double getCurrentMagiculeRegeneration(Level level, BlockPos pos) {
        Object chunkStorage = getChunkStorage(level, pos);
        return chunkStorage == null ? 0.0D : getRegenerationRate(chunkStorage);
    }

    /**
     * Reads only a chunk that is already loaded and gives 0 otherwise, so a caller never loads a
     * chunk.
     */
    public static double getLoadedChunkMagicule(ServerLevel level, BlockPos pos) {
        // Shifting right by 4 turns block coordinates into chunk coordinates and floors negatives.
        // For example, x = 17 gives chunk 1 and x = -1 gives chunk -1.
        LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null) {
            return 0.0D;
        }
        Object chunkStorage = getChunkStorage(chunk);
        return chunkStorage == null ? 0.0D : getMagicule(chunkStorage);
    }

    /**
     * The spawn type that NeoForge records on the mob when it is finalized.
     */
    public static MobSpawnType getEntitySpawnType(Mob mob) {
        return mob.getSpawnType();
    }

    /**
     * Because failures read as 0, any positive requirement fails when storage is unavailable,
     * while a requirement of 0 or less always passes.
     */
    public static boolean hasEnoughMagicule(Level level, BlockPos pos, double requiredMagicule) {
        return getCurrentMagicule(level, pos) >= requiredMagicule;
    }

    /**
     * The success flag comes straight from Tensura's consumeMagicule. No markDirty call follows
     * here, unlike the other writers in this class.
     */
    public static boolean consumeMagicule(Level level, BlockPos pos, double cost) {
        Object chunkStorage = getChunkStorage(level, pos);
        if (chunkStorage == null) {
            return false;
        }
        try {
            return (Boolean) CONSUME_MAGICULE_METHOD.invoke(chunkStorage, cost);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            return false;
        }
    }

    public static double getEntityMagicule(LivingEntity livingEntity) {
        try {
            // The existence object is looked up statically for the entity; a null result, as well
            // as a reflective failure, reads as 0.
            Object existence = GET_EXISTENCE_FROM_METHOD.invoke(null, livingEntity);
            if (existence == null) {
                return 0.0D;
            }
            return (Double) GET_ENTITY_MAGICULE_METHOD.invoke(existence);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            return 0.0D;
        }
    }

    public static void addCurrentMagicule(Level level, BlockPos pos, double amount) {
        // Only positive amounts add anything; draining goes through consumeMagicule.
        if (amount <= 0.0D) {
            return;
        }

        Object chunkStorage = getChunkStorage(level, pos);
        if (chunkStorage == null) {
            return;
        }

        try {
            double currentMagicule = (Double) GET_MAGICULE_METHOD.invoke(chunkStorage);
            double maxMagicule = (Double) GET_MAX_MAGICULE_METHOD.invoke(chunkStorage);
            // Fills up to the cap. For example, current 80, max 100 and amount 50 give 100.
            double newMagicule = Math.min(maxMagicule, currentMagicule + amount);
            // When the chunk is already at or above its max, the capped value is no higher than
            // the current one, so nothing is written. A value above max is left as is rather than
            // lowered.
            if (newMagicule <= currentMagicule) {
                return;
            }

            SET_MAGICULE_METHOD.invoke(chunkStorage, newMagicule);
            MARK_DIRTY_METHOD.invoke(chunkStorage);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    public static void addChunkMaxMagicule(Level level, BlockPos pos, double delta) {
        // Delta may be negative to shrink the cap; zero is a no-op with no storage lookup.
        if (delta == 0.0D) {
            return;
        }

        Object chunkStorage = getChunkStorage(level, pos);
        if (chunkStorage == null) {
            return;
        }

        try {
            double currentMaxMagicule = (Double) GET_MAX_MAGICULE_METHOD.invoke(chunkStorage);
            // Current magicule is read before the new max is written so it can be clipped against
            // it. For example, max 100, current 90 and delta -30 give max 70 and current 70.
            double currentMagicule = (Double) GET_MAGICULE_METHOD.invoke(chunkStorage);
            double newMaxMagicule = Math.max(0.0D, currentMaxMagicule + delta);
            SET_MAX_MAGICULE_METHOD.invoke(chunkStorage, newMaxMagicule);
            if (currentMagicule > newMaxMagicule) {
                SET_MAGICULE_METHOD.invoke(chunkStorage, newMaxMagicule);
            }
            MARK_DIRTY_METHOD.invoke(chunkStorage);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    public static void applyCondensationCoreBonus(
            ServerLevel level,
            BlockPos centerPos,
            int chunkRadius,
            double maxMagiculeBonus,
            double regenerationBonus,
            boolean enabled
    ) {
        int centerChunkX = centerPos.getX() >> 4;
        int centerChunkZ = centerPos.getZ() >> 4;

        // Walks a square of (2r+1)^2 chunks around the centre chunk; radius 1 covers 9 chunks.
        // Each chunk comes from level.getChunk, which may load it.
        for (int chunkX = centerChunkX - chunkRadius; chunkX <= centerChunkX + chunkRadius; chunkX++) {
            for (int chunkZ = centerChunkZ - chunkRadius; chunkZ <= centerChunkZ + chunkRadius; chunkZ++) {
                Object chunkStorage = getChunkStorage(level, chunkX, chunkZ);
                if (chunkStorage == null) {
                    continue;
                }

                double oldMaxMagicule = getMaxMagicule(chunkStorage);
                double oldRegenerationRate = getRegenerationRate(chunkStorage);
                // Removal subtracts the same bonus but floors at 0. A cap that was clamped at 0
                // therefore does not return to its value before the bonus when re-enabled.
                double newMaxMagicule = enabled
                        ? oldMaxMagicule + maxMagiculeBonus
                        : Math.max(0.0D, oldMaxMagicule - maxMagiculeBonus);
                double newRegenerationRate = enabled
                        ? oldRegenerationRate + regenerationBonus
                        : Math.max(0.0D, oldRegenerationRate - regenerationBonus);

                setMaxMagicule(chunkStorage, newMaxMagicule);
                setRegenerationRate(chunkStorage, newRegenerationRate);

                // Enabling also fills the chunk to at least its new max. Disabling only clips
                // magicule that now exceeds the lowered cap.
                if (enabled) {
                    setMagicule(chunkStorage, Math.max(getMagicule(chunkStorage), newMaxMagicule));
                } else if (getMagicule(chunkStorage) > newMaxMagicule) {
                    setMagicule(chunkStorage, newMaxMagicule);
                }

                markDirty(chunkStorage);
            }
        }
    }

    /**
     * Afterwards the chunk's max magicule and regeneration carry exactly these environment bonuses:
     * only the difference to the last pushed bonuses is applied, max and regeneration never go
     * below 0, and magicule above the new max is clipped, as in addChunkMaxMagicule.
     */
    public static void syncChunkEnvironmentalBonuses(ServerLevel level, BlockPos pos, int maxBonus, int regenBonus) {
        // The key combines dimension id and chunk coordinates, so blocks in the same chunk share
        // one entry. For example, positions x 0..15 all map to chunk 0.
        String chunkKey = level.dimension().location() + ":" + (pos.getX() >> 4) + ":" + (pos.getZ() >> 4);
        // A chunk that was never synced counts as having bonuses 0 and 0, so the first call
        // applies the full values.
        EnvironmentBonus previous = SYNCED_ENVIRONMENT_BONUSES.getOrDefault(chunkKey, new EnvironmentBonus(0, 0));
        // Returns before any storage lookup when nothing changed, so repeated calls with the same
        // bonuses cost only a map read.
        if (previous.maxBonus() == maxBonus && previous.regenBonus() == regenBonus) {
            return;
        }

        Object chunkStorage = getChunkStorage(level, pos);
        // The map is not updated on this path, so the next call computes the delta from the same
        // previous values again.
        if (chunkStorage == null) {
            return;
        }

        // Only the difference is applied. For example, previous max bonus 5, new 8 and stored max
        // 100 give 103, and going back to 5 gives 100 again unless the floor of 0 intervened.
        double newMaxMagicule = Math.max(0.0D, getMaxMagicule(chunkStorage) + maxBonus - previous.maxBonus());
        setMaxMagicule(chunkStorage, newMaxMagicule);
        setRegenerationRate(chunkStorage, Math.max(0.0D, getRegenerationRate(chunkStorage) + regenBonus - previous.regenBonus()));
        if (getMagicule(chunkStorage) > newMaxMagicule) {
            setMagicule(chunkStorage, newMaxMagicule);
        }
        markDirty(chunkStorage);
        // Recorded only after the writes, as the baseline for the next delta.
        SYNCED_ENVIRONMENT_BONUSES.put(chunkKey, new EnvironmentBonus(maxBonus, regenBonus));
    }

    /**
     * Uses level.getChunkAt, which can load the chunk; returns null when the storage lookup fails.
     */
    private static Object getChunkStorage(Level level, BlockPos pos) {
        return getChunkStorage(level.getChunkAt(pos));
    }

    private static Object getChunkStorage(LevelChunk chunk) {
        try {
            return GET_CHUNK_FROM_METHOD.invoke(null, chunk);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            return null;
        }
    }

    /**
     * Takes chunk coordinates directly, for the radius loop in applyCondensationCoreBonus.
     */
    private static Object getChunkStorage(ServerLevel level, int chunkX, int chunkZ) {
        LevelChunk chunk = level.getChunk(chunkX, chunkZ);
        try {
            return GET_CHUNK_FROM_METHOD.invoke(null, chunk);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            return null;
        }
    }

    /**
     * Failure-tolerant wrappers. Getters yield 0 and setters do nothing when a call fails, so a
     * failed read feeds 0 into the arithmetic of the callers.
     */
    private static double getMagicule(Object chunkStorage) {
        try {
            return (Double) GET_MAGICULE_METHOD.invoke(chunkStorage);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            return 0.0D;
        }
    }

    private static void setMagicule(Object chunkStorage, double value) {
        try {
            SET_MAGICULE_METHOD.invoke(chunkStorage, value);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    private static double getMaxMagicule(Object chunkStorage) {
        try {
            return (Double) GET_MAX_MAGICULE_METHOD.invoke(chunkStorage);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            return 0.0D;
        }
    }

    private static void setMaxMagicule(Object chunkStorage, double value) {
        try {
            SET_MAX_MAGICULE_METHOD.invoke(chunkStorage, value);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    private static double getRegenerationRate(Object chunkStorage) {
        try {
            return (Double) GET_REGENERATION_RATE_METHOD.invoke(chunkStorage);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            return 0.0D;
        }
    }

    private static void setRegenerationRate(Object chunkStorage, double value) {
        try {
            SET_REGENERATION_RATE_METHOD.invoke(chunkStorage, value);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * The writing methods above call this after their writes; a failure is swallowed like the
     * setters.
     */
    private static void markDirty(Object chunkStorage) {
        try {
            MARK_DIRTY_METHOD.invoke(chunkStorage);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * The bonuses last applied to one chunk, stored as ints because syncChunkEnvironmentalBonuses
     * takes int bonuses.
     */
    private record EnvironmentBonus(int maxBonus, int regenBonus) {
    }
}
