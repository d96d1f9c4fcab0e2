/*
 * Checks that magic ore in a chunk turns into mother rock during chunk ticks, paying a magicule
 * cost from the chunk. Scans run at game times 0, 200, 400 and so on, but not at time 1. Each scan
 * covers one batch of the chunk column and resumes where the last one stopped. The chance to
 * transform ramps between configured magicule levels.
 */
package com.zenvodex.tensura.magic_growth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenvodex.tensura.magic_growth.event.MagicOreGrowthHandler;

import io.github.manasmods.tensura.event.TensuraLevelEvents;
import io.github.manasmods.tensura.storage.chunk.ChunkStorage;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

// Job 2: magic ore becomes mother rock on scan ticks.
class MagicOreGrowthTest {
    private static final BlockState MAGIC_ORE = TestWorld.state("tensura:magic_ore");
    private static final BlockState MOTHER_ROCK = TestWorld.state("tensura_magic_growth:magic_ore_mother_rock");
    private final ServerLevel level = TestWorld.serverLevel();

    private void chunkTick(long gameTime) {
        level.setGameTime(gameTime);
        TensuraLevelEvents.CHUNK_TICK_POST.invoker().tick(level, level.getChunk(0, 0));
    }

    @Test
    void magicOreTurnsIntoMotherRockPayingTheCost() {
        // With the maximum chance at 1.0, the test expects the ore to transform on the first scan
        // that finds it.
        Config.MAGIC_ORE_MOTHER_ROCK_TRANSFORM_CHANCE.set(1.0);
        BlockPos deepslateOre = new BlockPos(3, -60, 5);
        level.setBlockAndUpdate(deepslateOre, TestWorld.state("tensura:deepslate_magic_ore"));
        ChunkStorage storage = TestWorld.chunkStorage(level, 0, 0, 30000, 30000);

        // Game time 1 is not a scan tick, so nothing is charged. At 200 the deepslate variant
        // turns too and 2000 is taken, leaving 28000 of 30000.
        chunkTick(1);
        assertEquals(30000, storage.getMagicule());
        chunkTick(200);
        assertEquals(MOTHER_ROCK, level.getBlockState(deepslateOre));
        assertEquals(28000, storage.getMagicule());
    }

    @Test
    void belowTheMinimumOrWithoutTheCostNothingChanges() {
        Config.MAGIC_ORE_MOTHER_ROCK_TRANSFORM_CHANCE.set(1.0);
        BlockPos ore = new BlockPos(0, -64, 0);
        level.setBlockAndUpdate(ore, MAGIC_ORE);
        Config.MAGIC_ORE_MOTHER_ROCK_TRANSFORM_COST.set(0);
        // The chunk holds 499 magicule, below the minimum for a transform, so even a cost of 0
        // does not let the ore turn.
        ChunkStorage storage = TestWorld.chunkStorage(level, 0, 0, 499, 5000);
        chunkTick(0);
        assertEquals(MAGIC_ORE, level.getBlockState(ore));
        // With a cost of 2000 and only 1999 in the chunk, the ore stays and nothing is charged, so
        // the cost is checked before any magicule is taken.
        Config.MAGIC_ORE_MOTHER_ROCK_TRANSFORM_COST.set(2000);
        storage.setMagicule(1999);
        chunkTick(200);
        assertEquals(MAGIC_ORE, level.getBlockState(ore));
        assertEquals(1999, storage.getMagicule());
    }

    @Test
    void scansWalkTheWholeColumnInBatchesAndWrap() {
        Config.MAGIC_ORE_MOTHER_ROCK_TRANSFORM_CHANCE.set(1.0);
        TestWorld.chunkStorage(level, 0, 0, 100000, 100000);
        BlockPos top = new BlockPos(15, 319, 15);
        level.setBlockAndUpdate(top, MAGIC_ORE);
        // 384 layers of 256 blocks take 24 batches of 4096; the top layer is in the last one.
        for (int scan = 0; scan < 23; scan++) {
            chunkTick(scan * 200L);
        }
        assertEquals(MAGIC_ORE, level.getBlockState(top));
        chunkTick(23 * 200L);
        assertEquals(MOTHER_ROCK, level.getBlockState(top));

        BlockPos bottom = new BlockPos(0, -64, 0);
        level.setBlockAndUpdate(bottom, MAGIC_ORE);
        // The 25th scan wraps to the first batch, which holds the bottom layer at y -64.
        chunkTick(24 * 200L);
        assertEquals(MOTHER_ROCK, level.getBlockState(bottom));
    }

    @Test
    void chanceRampsFromMinimumToMaximum() throws ReflectiveOperationException {
        // The ramp method is private, so it is called by reflection with the chunk magicule as its
        // argument.
        Method chance = MagicOreGrowthHandler.class.getDeclaredMethod("getTransformChance", double.class);
        chance.setAccessible(true);
        Config.MAGIC_ORE_MOTHER_ROCK_MIN_MAGICULE.set(100);
        Config.MAGIC_ORE_MOTHER_ROCK_FULL_CHANCE_MAGICULE.set(300);
        Config.MAGIC_ORE_MOTHER_ROCK_MIN_TRANSFORM_CHANCE.set(0.1);
        Config.MAGIC_ORE_MOTHER_ROCK_TRANSFORM_CHANCE.set(0.5);
        // Between 100 and 300 magicule the chance rises linearly from 0.1 to 0.5: at 200 it is 0.1
        // + (200 − 100) / (300 − 100) × 0.4 = 0.3. Below 100 it is 0, and past 300 it stays at
        // 0.5.
        assertEquals(0.0, (double) chance.invoke(null, 99.0));
        assertEquals(0.1, (double) chance.invoke(null, 100.0), 1e-9);
        assertEquals(0.3, (double) chance.invoke(null, 200.0), 1e-9);
        assertEquals(0.5, (double) chance.invoke(null, 300.0), 1e-9);
        assertEquals(0.5, (double) chance.invoke(null, 1e6), 1e-9);
        // A full-chance threshold not above the minimum gives the maximum at once.
        Config.MAGIC_ORE_MOTHER_ROCK_FULL_CHANCE_MAGICULE.set(100);
        assertEquals(0.5, (double) chance.invoke(null, 100.0), 1e-9);
    }
}
