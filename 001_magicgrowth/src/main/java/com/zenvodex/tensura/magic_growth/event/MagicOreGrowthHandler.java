/*
 * Turns Tensura magic ore into the mother rock block, a little at a time, on chunk ticks. On a
 * staggered subset of those ticks it checks the chunk's magicule level. If the level is high
 * enough, it scans the next slice of the chunk column for magic ore, rolls a chance that rises
 * with magicule, spends magicule and converts one ore block it found. A shared cursor map, keyed
 * per chunk, lets each scan resume where the previous one stopped, and the unload listener
 * discards that cursor.
 */
package com.zenvodex.tensura.magic_growth.event;

import com.zenvodex.tensura.magic_growth.Config;
import com.zenvodex.tensura.magic_growth.block.MagicGrowthBlocks;
import com.zenvodex.tensura.magic_growth.util.MagiculeChunkHelper;

import io.github.manasmods.tensura.event.TensuraLevelEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public final class MagicOreGrowthHandler {
    /**
     * Blocks read per scan. With a build height of 384, a column holds 16*16*384 = 98304 blocks,
     * so 24 scans cover it once.
     */
    private static final int CHUNK_SCAN_BATCH_SIZE = 4096;
    private static final Set<ResourceLocation> MAGIC_ORE_IDS = Set.of(
            ResourceLocation.fromNamespaceAndPath("tensura", "magic_ore"),
            ResourceLocation.fromNamespaceAndPath("tensura", "deepslate_magic_ore")
    );
    /**
     * Keeps each loaded chunk's scan position between ticks, keyed by dimension and chunk
     * coordinates, so successive scans walk the whole column slice by slice.
     */
    private static final Map<String, Integer> CHUNK_SCAN_CURSOR = new ConcurrentHashMap<>();

    private MagicOreGrowthHandler() {
    }

    /**
     * Registers both entry points: the Tensura post-chunk-tick event drives scanning, and
     * registering the class on the NeoForge bus activates the annotated unload listener.
     */
    public static void init() {
        TensuraLevelEvents.CHUNK_TICK_POST.register(MagicOreGrowthHandler::onChunkTick);
        NeoForge.EVENT_BUS.register(MagicOreGrowthHandler.class);
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        // Only server levels with full chunks ever get cursors. Removing the key keeps the map
        // from growing with every chunk ever loaded, and a reloaded chunk starts scanning again
        // from index 0.
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk) {
            CHUNK_SCAN_CURSOR.remove(getChunkCursorKey(level, chunk));
        }
    }

    /**
     * The checks run cheapest first: interval, then magicule threshold, then the scan (which
     * advances the cursor), then the roll. If consumeMagicule reports failure, the block is left
     * unchanged.
     */
    private static void onChunkTick(ServerLevel level, LevelChunk chunk) {
        if (!shouldScanChunk(level, chunk)) {
            return;
        }

        int minMagicule = Config.MAGIC_ORE_MOTHER_ROCK_MIN_MAGICULE.getAsInt();
        BlockPos originPos = chunk.getPos().getWorldPosition();
        // Magicule is read at the chunk's corner block, while the cost is charged at the chosen
        // ore position.
        double currentMagicule = MagiculeChunkHelper.getCurrentMagicule(level, originPos);
        if (currentMagicule < minMagicule) {
            return;
        }

        List<BlockPos> candidates = collectMagicOrePositions(level, chunk);
        if (candidates.isEmpty()) {
            return;
        }

        double transformChance = getTransformChance(currentMagicule);
        // nextDouble is in [0,1), so a chance of 0 never converts and a chance of 1 or more always
        // does.
        if (level.random.nextDouble() >= transformChance) {
            return;
        }

        BlockPos targetPos = candidates.get(level.random.nextInt(candidates.size()));
        if (!MagiculeChunkHelper.consumeMagicule(level, targetPos, Config.MAGIC_ORE_MOTHER_ROCK_TRANSFORM_COST.getAsInt())) {
            return;
        }

        level.setBlockAndUpdate(targetPos, MagicGrowthBlocks.MAGIC_ORE_MOTHER_ROCK.get().defaultBlockState());
    }

    /**
     * Interpolates linearly between the two thresholds. For example, with min 100, full 500,
     * chances 0.01 to 0.1 and magicule 300, progress is 0.5 and the chance is 0.055.
     */
    private static double getTransformChance(double currentMagicule) {
        double minMagicule = Config.MAGIC_ORE_MOTHER_ROCK_MIN_MAGICULE.getAsInt();
        double fullChanceMagicule = Config.MAGIC_ORE_MOTHER_ROCK_FULL_CHANCE_MAGICULE.getAsInt();
        double minTransformChance = Config.MAGIC_ORE_MOTHER_ROCK_MIN_TRANSFORM_CHANCE.get();
        double maxTransformChance = Config.MAGIC_ORE_MOTHER_ROCK_TRANSFORM_CHANCE.get();

        if (currentMagicule < minMagicule) {
            return 0.0D;
        }
        // A full-chance threshold at or below the minimum would make the division below zero or
        // negative, so the maximum chance is returned instead.
        if (fullChanceMagicule <= minMagicule || currentMagicule >= fullChanceMagicule) {
            return maxTransformChance;
        }

        double progress = (currentMagicule - minMagicule) / (fullChanceMagicule - minMagicule);
        return minTransformChance + progress * (maxTransformChance - minTransformChance);
    }

    private static boolean shouldScanChunk(ServerLevel level, LevelChunk chunk) {
        // Salting with chunk coordinates spreads chunks over different ticks. With interval 20,
        // chunk (1,0) at game time 9 gives 9+31=40, so it scans. floorMod keeps the remainder
        // non-negative for negative coordinates.
        long saltedGameTime = level.getGameTime() + chunk.getPos().x * 31L + chunk.getPos().z * 17L;
        return Math.floorMod(saltedGameTime, Config.MAGIC_ORE_MOTHER_ROCK_TRANSFORM_SCAN_INTERVAL.getAsInt()) == 0;
    }

    private static List<BlockPos> collectMagicOrePositions(ServerLevel level, LevelChunk chunk) {
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        int minY = level.getMinBuildHeight();
        int buildHeight = level.getMaxBuildHeight() - minY;
        int totalBlocks = 16 * 16 * buildHeight;
        int batchSize = Math.min(CHUNK_SCAN_BATCH_SIZE, totalBlocks);
        int startIndex = CHUNK_SCAN_CURSOR.getOrDefault(getChunkCursorKey(level, chunk), 0);

        for (int offset = 0; offset < batchSize; offset++) {
            // The index packs 256 columns per layer. Index 300 gives y offset 1 and xz 44, so x is
            // min+12 and z is min+2. The modulo wraps a slice that passes the top layer back to
            // the bottom.
            int scanIndex = (startIndex + offset) % totalBlocks;
            int yOffset = scanIndex / 256;
            int xzIndex = scanIndex % 256;
            int x = minX + (xzIndex & 15);
            int z = minZ + (xzIndex >> 4);
            int y = minY + yOffset;
            mutablePos.set(x, y, z);
            BlockState state = chunk.getBlockState(mutablePos);
            if (isMagicOre(state)) {
                // mutablePos is reused on every iteration, so a stored position must be an
                // immutable copy.
                candidates.add(mutablePos.immutable());
            }
        }

        // The next scan starts after this slice. Starting at 94208 with 96 layers, 94208+4096 =
        // 98304 wraps to 0.
        CHUNK_SCAN_CURSOR.put(getChunkCursorKey(level, chunk), (startIndex + batchSize) % totalBlocks);
        return candidates;
    }

    private static String getChunkCursorKey(ServerLevel level, LevelChunk chunk) {
        return level.dimension().location() + ":" + chunk.getPos().x + ":" + chunk.getPos().z;
    }

    private static boolean isMagicOre(BlockState state) {
        // Matches by registry id, so only the two listed block ids count, whatever state they are
        // in.
        return MAGIC_ORE_IDS.contains(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }
}
