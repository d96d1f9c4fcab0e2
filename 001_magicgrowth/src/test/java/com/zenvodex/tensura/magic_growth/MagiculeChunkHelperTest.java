/*
 * Exercises the static chunk magicule helpers that other code calls with a level and a block
 * position. They read, check, spend and add magicule, change a chunk's maximum, apply and remove a
 * condensation core bonus over a square of chunks, and read only loaded chunks. Each test starts
 * with chunk (1, -1) holding 300 of 1000 magicule.
 */
package com.zenvodex.tensura.magic_growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvodex.tensura.magic_growth.util.MagiculeChunkHelper;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.chunk.ChunkStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

// Job 10: the chunk magicule calls for other code.
class MagiculeChunkHelperTest {
    /**
     * Block x 20 and z -5 fall in chunk (1, -1), since 20 >> 4 is 1 and -5 >> 4 is -1; that is the
     * chunk given storage below.
     */
    private static final BlockPos POS = new BlockPos(20, 70, -5);
    private final ServerLevel level = TestWorld.serverLevel();
    private final ChunkStorage storage = TestWorld.chunkStorage(level, 1, -1, 300, 1000);

    @Test
    void readsConsumesAndAddsChunkMagicule() {
        assertEquals(300, MagiculeChunkHelper.getCurrentMagicule(level, POS));
        // The check is inclusive: exactly 300 is enough and 300.5 is not. A failed consume of 301
        // takes nothing, leaving 300 for the consume of 100.
        assertTrue(MagiculeChunkHelper.hasEnoughMagicule(level, POS, 300));
        assertFalse(MagiculeChunkHelper.hasEnoughMagicule(level, POS, 300.5));
        assertFalse(MagiculeChunkHelper.consumeMagicule(level, POS, 301));
        assertTrue(MagiculeChunkHelper.consumeMagicule(level, POS, 100));
        assertEquals(200, storage.getMagicule());

        Mob mob = TestWorld.mob(level, "tensura:slime", 0, 64, 0);
        TensuraStorages.getExistenceFrom(mob).setMagicule(1234);
        assertEquals(1234, MagiculeChunkHelper.getEntityMagicule(mob));
    }

    @Test
    void addsStayWithinTheMaximumAndAboveZero() {
        // Adding zero or a negative amount changes nothing, and adding past the maximum stops at
        // 1000.
        MagiculeChunkHelper.addCurrentMagicule(level, POS, 0);
        MagiculeChunkHelper.addCurrentMagicule(level, POS, -50);
        assertEquals(300, storage.getMagicule());
        MagiculeChunkHelper.addCurrentMagicule(level, POS, 5000);
        assertEquals(1000, storage.getMagicule());

        // Raising the maximum by 500 leaves the current 1000 as is. Cutting it by 900 to 600 pulls
        // the current down to 600, and a cut beyond the maximum stops both at 0.
        MagiculeChunkHelper.addChunkMaxMagicule(level, POS, 500);
        assertEquals(1500, MagiculeChunkHelper.getCurrentMaxMagicule(level, POS));
        assertEquals(1000, storage.getMagicule());
        MagiculeChunkHelper.addChunkMaxMagicule(level, POS, -900);
        assertEquals(600, storage.getMagicule());
        MagiculeChunkHelper.addChunkMaxMagicule(level, POS, -5000);
        assertEquals(0, storage.getMaxMagicule());
        assertEquals(0, storage.getMagicule());
    }

    @Test
    void condensationCoreBonusCoversTheSquareOfChunksAndIsTakenBack() {
        storage.setRegenerationRate(2);
        // Radius 1 around chunk (0, 0) covers chunks -1 to 1 on both axes. So chunk (1, -1) gains
        // 500 maximum and 3 regeneration, and its current ends at 1500. Chunk (2, 0) lies outside
        // and is not loaded.
        MagiculeChunkHelper.applyCondensationCoreBonus(level, new BlockPos(0, 64, 0), 1, 500, 3, true);
        assertEquals(1500, storage.getMaxMagicule());
        assertEquals(1500, storage.getMagicule());
        assertEquals(5, MagiculeChunkHelper.getCurrentMagiculeRegeneration(level, POS));
        // Corner (-1, -1) starts with nothing set and ends with just the core's 500 maximum.
        ChunkStorage corner = TensuraStorages.getChunkFrom(level.getChunk(-1, -1));
        assertEquals(500, corner.getMaxMagicule());
        assertNull(level.getChunkSource().getChunkNow(2, 0));

        // Removing the same bonus restores 1000 and regeneration 2, with the current clamped to
        // the new maximum. Removing more than was given floors the corner's maximum and
        // regeneration at 0.
        MagiculeChunkHelper.applyCondensationCoreBonus(level, new BlockPos(0, 64, 0), 1, 500, 3, false);
        assertEquals(1000, storage.getMaxMagicule());
        assertEquals(1000, storage.getMagicule());
        assertEquals(2, storage.getRegenerationRate());
        MagiculeChunkHelper.applyCondensationCoreBonus(level, new BlockPos(0, 64, 0), 1, 5000, 30, false);
        assertEquals(0, corner.getMaxMagicule());
        assertEquals(0, corner.getRegenerationRate());
    }

    @Test
    void loadedChunkMagiculeNeverLoadsAChunk() {
        assertEquals(300, MagiculeChunkHelper.getLoadedChunkMagicule(level, POS));
        // Block 500 is in chunk 31, which is not loaded, so the read gives 0 and the chunk stays
        // unloaded.
        assertEquals(0, MagiculeChunkHelper.getLoadedChunkMagicule(level, new BlockPos(500, 64, 500)));
        assertNull(level.getChunkSource().getChunkNow(31, 31));
    }
}
