/*
 * Tracks how living entities raise a per-chunk magicule bonus and eases each chunk toward it.
 * Entities are sampled on breathe events at staggered intervals. Each sampled entity keeps one
 * record in saved data, a chunk key and an amount, and that amount is added to the chunk's target;
 * the record is moved when the entity changes chunk, changed when its magicule changes, and
 * withdrawn when it leaves the level. On staggered chunk ticks the current bonus steps toward the
 * capped target, and above a threshold part of it spills into loaded neighbour chunks. The result
 * goes to MagiculeChunkHelper as an environment bonus and a regen bonus, and chunk loads push the
 * stored current value again. init must run for any of this to happen.
 */
package com.zenvodex.tensura.magic_growth.event;

import com.zenvodex.tensura.magic_growth.Config;
import com.zenvodex.tensura.magic_growth.util.MagiculeChunkHelper;
import com.zenvodex.tensura.magic_growth.world.EntityMagiculeInfluenceSavedData;

import io.github.manasmods.tensura.event.TensuraLevelEvents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

public final class EntityMagiculeInfluenceHandler {
    /**
     * A current bonus below this stays in its chunk and does not diffuse.
     */
    private static final int DIFFUSION_MIN_BONUS = 1_000;
    /**
     * Only the four edge neighbours receive spread, never diagonals; the array length of 4 also
     * divides the share that spreads.
     */
    private static final int[][] DIFFUSION_DIRECTIONS = {
            {1, 0},
            {-1, 0},
            {0, 1},
            {0, -1}
    };

    private EntityMagiculeInfluenceHandler() {
    }

    public static void init() {
        NeoForge.EVENT_BUS.register(EntityMagiculeInfluenceHandler.class);
        TensuraLevelEvents.CHUNK_TICK_POST.register(EntityMagiculeInfluenceHandler::onChunkTick);
    }

    @SubscribeEvent
    public static void onLivingBreathe(LivingBreatheEvent event) {
        LivingEntity livingEntity = event.getEntity();

        if (!(livingEntity.level() instanceof ServerLevel level) || !isEligibleEntity(livingEntity)) {
            return;
        }

        if (!shouldProcessEntity(livingEntity)) {
            return;
        }

        updateEntityTargetInfluence(level, livingEntity);
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }

        EntityMagiculeInfluenceSavedData savedData = EntityMagiculeInfluenceSavedData.get(level.getDataStorage());
        syncChunkEnvironment(level, chunk.getPos(), savedData.getChunkCurrentMaxBonus(chunk.getPos()));
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof LivingEntity livingEntity) || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        EntityMagiculeInfluenceSavedData savedData = EntityMagiculeInfluenceSavedData.get(level.getDataStorage());
        EntityMagiculeInfluenceSavedData.EntityContribution previousContribution =
                savedData.getEntityContribution(livingEntity.getUUID());

        if (previousContribution == null) {
            return;
        }

        ChunkPos chunkPos = new ChunkPos(previousContribution.chunkKey());
        adjustChunkTargetBonus(savedData, chunkPos, -previousContribution.targetContribution());
        savedData.removeEntityContribution(livingEntity.getUUID());
    }

    /**
     * Approach runs first and diffusion spreads from the approached value; neighbour writes made
     * during diffusion stay saved even when this chunk returns early.
     */
    private static void onChunkTick(ServerLevel level, LevelChunk chunk) {
        if (!shouldProcessChunk(level, chunk)) {
            return;
        }

        EntityMagiculeInfluenceSavedData savedData = EntityMagiculeInfluenceSavedData.get(level.getDataStorage());
        ChunkPos chunkPos = chunk.getPos();
        // Raw targets can exceed the chunk cap, so both values are clamped here before stepping.
        int targetBonus = clampChunkBonus(savedData.getChunkTargetMaxBonus(chunkPos));
        int currentBonus = clampChunkBonus(savedData.getChunkCurrentMaxBonus(chunkPos));
        int nextBonus = approachBonus(currentBonus, targetBonus);
        int diffusedBonus = diffuseCurrentBonus(level, savedData, chunkPos, nextBonus);

        if (diffusedBonus == currentBonus) {
            return;
        }

        savedData.setChunkCurrentMaxBonus(chunkPos, diffusedBonus);
        syncChunkEnvironment(level, chunkPos, diffusedBonus);
    }

    /**
     * Example: with interval 20 and entity id 3 the salt is 93, so the entity is processed at
     * tickCount 7, 27, 47 and so on.
     */
    private static boolean shouldProcessEntity(Entity entity) {
        int interval = Config.ENTITY_MAGICULE_INFLUENCE_INTERVAL.getAsInt();
        // Offset by entity id so entities are processed on different ticks
        long saltedTick = entity.tickCount + (entity.getId() * 31L);
        return Math.floorMod(saltedTick, interval) == 0;
    }

    private static boolean shouldProcessChunk(ServerLevel level, LevelChunk chunk) {
        // Example: chunk (2, -1) at game time 100 gives 100 + 38 - 43 = 95; floorMod(95, 20) is
        // 15, so that chunk skips this tick. floorMod keeps negative coordinates in range.
        long saltedGameTime = level.getGameTime() + (chunk.getPos().x * 19L) + (chunk.getPos().z * 43L);
        return Math.floorMod(saltedGameTime, Config.ENTITY_MAGICULE_INFLUENCE_INTERVAL.getAsInt()) == 0;
    }

    /**
     * The square root damps large pools: 10,000 magicule with factor 2.0 gives 200, then the
     * entity cap applies and the cast truncates. Below the minimum the result is 0.
     */
    private static int calculateTargetContribution(LivingEntity livingEntity) {
        double entityMagicule = MagiculeChunkHelper.getEntityMagicule(livingEntity);

        if (entityMagicule < Config.ENTITY_MAGICULE_INFLUENCE_MIN_MAGICULE.getAsInt()) {
            return 0;
        }

        double contributionFactor = Config.ENTITY_MAGICULE_INFLUENCE_FACTOR.get();
        int entityCap = Config.ENTITY_MAGICULE_INFLUENCE_ENTITY_CAP.getAsInt();
        return (int) Math.min(entityCap, Math.sqrt(entityMagicule) * contributionFactor);
    }

    /**
     * Three cases. With no record, the contribution is added only if it is positive. If the entity
     * changed chunk, the full old amount is withdrawn from the old chunk and the full new amount
     * added to the new one. In the same chunk only the difference is applied. Example: 150
     * recorded in chunk A, now 120 in A, gives a delta of -30.
     */
    private static void updateEntityTargetInfluence(ServerLevel level, LivingEntity livingEntity) {
        EntityMagiculeInfluenceSavedData savedData = EntityMagiculeInfluenceSavedData.get(level.getDataStorage());
        EntityMagiculeInfluenceSavedData.EntityContribution previousContribution =
                savedData.getEntityContribution(livingEntity.getUUID());
        // Packs the chunk coordinates the same way as the stored chunkKey, so the two compare
        // directly.
        long currentChunkKey = ChunkPos.asLong(livingEntity.blockPosition());
        int targetContribution = calculateTargetContribution(livingEntity);

        if (previousContribution == null) {
            if (targetContribution <= 0) {
                return;
            }

            adjustChunkTargetBonus(savedData, new ChunkPos(currentChunkKey), targetContribution);
            savedData.setEntityContribution(livingEntity.getUUID(), currentChunkKey, targetContribution);
            return;
        }

        long previousChunkKey = previousContribution.chunkKey();
        int previousTargetContribution = previousContribution.targetContribution();

        if (previousChunkKey != currentChunkKey) {
            adjustChunkTargetBonus(savedData, new ChunkPos(previousChunkKey), -previousTargetContribution);

            if (targetContribution > 0) {
                adjustChunkTargetBonus(savedData, new ChunkPos(currentChunkKey), targetContribution);
                savedData.setEntityContribution(livingEntity.getUUID(), currentChunkKey, targetContribution);
            } else {
                savedData.removeEntityContribution(livingEntity.getUUID());
            }

            return;
        }

        int delta = targetContribution - previousTargetContribution;

        if (delta != 0) {
            adjustChunkTargetBonus(savedData, new ChunkPos(currentChunkKey), delta);
        }

        if (targetContribution > 0) {
            savedData.setEntityContribution(livingEntity.getUUID(), currentChunkKey, targetContribution);
        } else {
            savedData.removeEntityContribution(livingEntity.getUUID());
        }
    }

    private static void adjustChunkTargetBonus(
            EntityMagiculeInfluenceSavedData savedData,
            ChunkPos chunkPos,
            int delta
    ) {
        // Targets are the running total of contributions, never below 0 and not cut at the chunk
        // cap, which applies where onChunkTick reads them.
        int targetBonus = Math.max(0, savedData.getChunkTargetMaxBonus(chunkPos) + delta);
        savedData.setChunkTargetMaxBonus(chunkPos, targetBonus);
    }

    /**
     * Example: current 100, target 300, rate 0.1 gives step round(20) = 20, so 120. The step is at
     * least 1, so the target is reached exactly, and min/max stop any overshoot. A rate of zero or
     * less freezes the bonus.
     */
    private static int approachBonus(int currentBonus, int targetBonus) {
        if (currentBonus == targetBonus) {
            return currentBonus;
        }

        double approachRate = Config.ENTITY_MAGICULE_INFLUENCE_APPROACH_RATE.get();

        if (approachRate <= 0.0D) {
            return currentBonus;
        }

        int difference = targetBonus - currentBonus;
        int step = Math.max(1, (int) Math.round(Math.abs(difference) * approachRate));

        if (difference > 0) {
            return Math.min(targetBonus, currentBonus + step);
        }

        return Math.max(targetBonus, currentBonus - step);
    }

    /**
     * Flow is outward only: neighbours gain and the source loses what they accept. Example: 2,000
     * at rate 0.2 gives floor(400 / 4) = 100 per neighbour; if all four accept in full, the source
     * keeps 1,600.
     */
    private static int diffuseCurrentBonus(
            ServerLevel level,
            EntityMagiculeInfluenceSavedData savedData,
            ChunkPos sourceChunk,
            int currentBonus
    ) {
        if (currentBonus < DIFFUSION_MIN_BONUS) {
            return currentBonus;
        }

        double diffusionRate = Config.ENTITY_MAGICULE_INFLUENCE_DIFFUSION_RATE.get();
        int perNeighbor = (int) Math.floor((currentBonus * diffusionRate) / DIFFUSION_DIRECTIONS.length);

        if (perNeighbor <= 0) {
            return currentBonus;
        }

        int remainingBonus = currentBonus;

        for (int[] direction : DIFFUSION_DIRECTIONS) {
            ChunkPos neighborChunk = new ChunkPos(sourceChunk.x + direction[0], sourceChunk.z + direction[1]);

            // getChunkNow returns null for chunks not fully loaded, without loading them; their
            // share stays in the source.
            if (level.getChunkSource().getChunkNow(neighborChunk.x, neighborChunk.z) == null) {
                continue;
            }

            int neighborBonus = clampChunkBonus(savedData.getChunkCurrentMaxBonus(neighborChunk));
            // A neighbour near the cap takes only its headroom: cap 5,000 with the neighbour at
            // 4,950 and 100 offered, it accepts 50.
            int targetNeighborBonus = clampChunkBonus(neighborBonus + perNeighbor);
            int acceptedBonus = targetNeighborBonus - neighborBonus;

            if (acceptedBonus <= 0) {
                continue;
            }

            remainingBonus -= acceptedBonus;
            savedData.setChunkCurrentMaxBonus(neighborChunk, targetNeighborBonus);
            syncChunkEnvironment(level, neighborChunk, targetNeighborBonus);
        }

        return Math.max(0, remainingBonus);
    }

    private static int clampChunkBonus(int bonus) {
        return Math.max(0, Math.min(Config.ENTITY_MAGICULE_INFLUENCE_CHUNK_CAP.getAsInt(), bonus));
    }

    /**
     * Example: a current bonus of 400 at ratio 0.25 gives a regen bonus of 100. The chunk's world
     * position is its minimum corner block.
     */
    private static void syncChunkEnvironment(ServerLevel level, ChunkPos chunkPos, int currentBonus) {
        double regenRatio = Config.ENTITY_MAGICULE_INFLUENCE_REGEN_RATIO.get();
        int regenBonus = Math.max(0, (int) Math.round(currentBonus * regenRatio));
        MagiculeChunkHelper.syncChunkEnvironmentalBonuses(
                level,
                chunkPos.getWorldPosition(),
                currentBonus,
                regenBonus
        );
    }

    /**
     * Dead entities and spectating players are excluded from sampling; any record they already
     * hold is not changed by this check.
     */
    private static boolean isEligibleEntity(LivingEntity livingEntity) {
        if (!livingEntity.isAlive()) {
            return false;
        }

        if (livingEntity instanceof Player player && player.isSpectator()) {
            return false;
        }

        return true;
    }
}
