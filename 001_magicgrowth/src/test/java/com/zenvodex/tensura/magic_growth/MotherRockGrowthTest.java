/*
 * Checks that a random tick on a magic ore mother rock grows a bud on its open upper face and
 * advances it stage by stage to a cluster. Each step charges the chunk's magicule. The rock is
 * walled in stone on every other side, so the face above is the only place growth can go. Each
 * test starts with 1000 of 1000 magicule in chunk (0, 0).
 */
package com.zenvodex.tensura.magic_growth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.manasmods.tensura.storage.chunk.ChunkStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Job 3: mother rock grows crystals.
class MotherRockGrowthTest {
    private static final BlockPos ROCK = new BlockPos(4, 64, 4);
    private static final BlockPos ABOVE = ROCK.relative(Direction.UP);
    private final ServerLevel level = TestWorld.serverLevel();
    private ChunkStorage storage;

    /** A mother rock enclosed in stone but for the face above, in a chunk with 1000 magicule. */
    @BeforeEach
    void placeMotherRock() {
        level.setBlockAndUpdate(ROCK, TestWorld.state("tensura_magic_growth:magic_ore_mother_rock"));
        for (Direction direction : Direction.values()) {
            if (direction != Direction.UP) {
                level.setBlockAndUpdate(ROCK.relative(direction), Blocks.STONE.defaultBlockState());
            }
        }
        storage = TestWorld.chunkStorage(level, 0, 0, 1000, 1000);
    }

    /**
     * Calls the rock's random tick directly with the level's random source, rather than waiting
     * for the game to pick the block.
     */
    private void randomTick() {
        level.getBlockState(ROCK).randomTick(level, ROCK, level.random);
    }

    /**
     * Builds the expected bud or cluster state facing up, with the waterlogged flag as given, so
     * whole states can be compared.
     */
    private static BlockState bud(String name, boolean waterlogged) {
        return TestWorld.state("tensura_magic_growth:" + name)
                .setValue(AmethystClusterBlock.FACING, Direction.UP)
                .setValue(AmethystClusterBlock.WATERLOGGED, waterlogged);
    }

    @Test
    void growsABudAndAdvancesItToAClusterPayingEachStep() {
        String[] stages = {"small_magic_ore_bud", "medium_magic_ore_bud", "large_magic_ore_bud", "magic_ore_cluster"};
        // Each step costs twice the last: 25 for the small bud, then 50, 100 and 200. So 1000
        // falls to 975, 925, 825 and 625.
        double[] magiculeAfter = {975, 925, 825, 625};
        for (int stage = 0; stage < stages.length; stage++) {
            randomTick();
            assertEquals(bud(stages[stage], false), level.getBlockState(ABOVE));
            assertEquals(magiculeAfter[stage], storage.getMagicule());
        }
        // A cluster is the last stage, so a further tick leaves it and takes no magicule.
        randomTick();
        assertEquals(bud("magic_ore_cluster", false), level.getBlockState(ABOVE));
        assertEquals(625, storage.getMagicule());
    }

    @Test
    void aWaterSourceGetsAWaterloggedBud() {
        // A water source becomes a waterlogged small bud, while the flowing water tested below
        // blocks growth.
        level.setBlockAndUpdate(ABOVE, Blocks.WATER.defaultBlockState());
        randomTick();
        assertEquals(bud("small_magic_ore_bud", true), level.getBlockState(ABOVE));
    }

    @Test
    void nothingGrowsWhenTheFaceOrTheChunkOrTheRollDoesNotAllowIt() {
        BlockState flowing = Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 3);
        BlockState foreignBud = bud("small_magic_ore_bud", false).setValue(AmethystClusterBlock.FACING, Direction.NORTH);
        // Flowing water, a bud facing another way and solid stone each block the face, and none of
        // the three ticks takes any magicule.
        for (BlockState blocked : new BlockState[] {flowing, foreignBud, Blocks.STONE.defaultBlockState()}) {
            level.setBlockAndUpdate(ABOVE, blocked);
            randomTick();
            assertEquals(blocked, level.getBlockState(ABOVE));
        }
        assertEquals(1000, storage.getMagicule());

        level.setBlockAndUpdate(ABOVE, Blocks.AIR.defaultBlockState());
        // 24 magicule is one short of the 25 a small bud costs. A growth chance of 0 stops growth
        // even with 1000, so the face is still air after both ticks.
        storage.setMagicule(24);
        randomTick();
        storage.setMagicule(1000);
        Config.MAGIC_ORE_MOTHER_ROCK_GROWTH_CHANCE.set(0.0);
        randomTick();
        assertEquals(Blocks.AIR.defaultBlockState(), level.getBlockState(ABOVE));
    }
}
