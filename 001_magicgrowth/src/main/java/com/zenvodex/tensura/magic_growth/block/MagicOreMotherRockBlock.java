/*
 * A budding block that, on random ticks, grows magic ore buds on any of its six faces through four
 * stages, paying a configured magicule cost per stage. randomTick first rolls against a configured
 * chance. collectGrowthTargets then asks resolveStageGrowth for each neighbour, which maps it to
 * the next stage's state and cost. One target is picked uniformly, and it is placed only when
 * MagiculeChunkHelper.consumeMagicule returns true. A bud advances only if its FACING equals the
 * direction from this rock, and new states face outward and are waterlogged when the target's
 * fluid is still water.
 */
package com.zenvodex.tensura.magic_growth.block;

import com.zenvodex.tensura.magic_growth.Config;
import com.zenvodex.tensura.magic_growth.util.MagiculeChunkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BuddingAmethystBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class MagicOreMotherRockBlock extends BuddingAmethystBlock {
    /**
     * Cached once because Direction.values() builds a new array on every call; it holds all six
     * directions, including up and down.
     */
    private static final Direction[] GROWTH_DIRECTIONS = Direction.values();

    public MagicOreMotherRockBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Example: with a chance of 0.2, only draws below 0.2 continue, about one tick in five; a
     * chance of 1.0 or more always continues and 0 or less never does.
     */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextDouble() >= Config.MAGIC_ORE_MOTHER_ROCK_GROWTH_CHANCE.get()) {
            return;
        }

        List<StageGrowthTarget> growthTargets = collectGrowthTargets(level, pos);

        if (growthTargets.isEmpty()) {
            return;
        }

        // Uniform pick among the qualifying faces: with two targets each has a 50% chance,
        // whatever stage each one is at.
        StageGrowthTarget growthTarget = growthTargets.get(random.nextInt(growthTargets.size()));
        StageGrowth nextStage = growthTarget.growth();

        // The cost is charged at the rock's position, not the bud's; when the call returns false
        // nothing is placed this tick.
        if (!MagiculeChunkHelper.consumeMagicule(level, pos, nextStage.cost())) {
            return;
        }

        // Replaces the whole state at the target, so the previous bud is swapped for the next
        // stage with the FACING and WATERLOGGED values from createClusterState.
        level.setBlockAndUpdate(growthTarget.pos(), nextStage.state());
    }

    /**
     * An empty list means no face can grow, which randomTick treats as a skipped tick.
     */
    private List<StageGrowthTarget> collectGrowthTargets(ServerLevel level, BlockPos pos) {
        List<StageGrowthTarget> growthTargets = new ArrayList<>();

        for (Direction direction : GROWTH_DIRECTIONS) {
            BlockPos growthPos = pos.relative(direction);
            BlockState growthState = level.getBlockState(growthPos);

            // The fluid is read from the level, not from the block state, so a waterlogged bud
            // passes its water on to the next stage.
            Optional<StageGrowth> stageGrowth = resolveStageGrowth(direction, growthState, level.getFluidState(growthPos));

            stageGrowth.ifPresent(growth -> growthTargets.add(new StageGrowthTarget(growthPos, growth)));
        }

        return growthTargets;
    }

    /**
     * At most one branch matches. A full cluster matches none and so stops growing. Example: a
     * medium bud facing north in the north neighbour becomes a large bud facing north, at the
     * large-bud cost.
     */
    private Optional<StageGrowth> resolveStageGrowth(Direction direction, BlockState growthState, FluidState fluidState) {
        if (canGrowIntoState(growthState)) {
            return Optional.of(new StageGrowth(
                    createClusterState(MagicGrowthBlocks.SMALL_MAGIC_ORE_BUD.get(), direction, fluidState),
                    Config.SMALL_MAGIC_ORE_BUD_GROWTH_COST.getAsInt()
            ));
        }

        // A bud on the north face points north; a bud on the same spot that points another way
        // belongs to a different block and is left as is.
        if (growthState.is(MagicGrowthBlocks.SMALL_MAGIC_ORE_BUD.get())
                && growthState.getValue(AmethystClusterBlock.FACING) == direction) {
            return Optional.of(new StageGrowth(
                    createClusterState(MagicGrowthBlocks.MEDIUM_MAGIC_ORE_BUD.get(), direction, fluidState),
                    Config.MEDIUM_MAGIC_ORE_BUD_GROWTH_COST.getAsInt()
            ));
        }

        if (growthState.is(MagicGrowthBlocks.MEDIUM_MAGIC_ORE_BUD.get())
                && growthState.getValue(AmethystClusterBlock.FACING) == direction) {
            return Optional.of(new StageGrowth(
                    createClusterState(MagicGrowthBlocks.LARGE_MAGIC_ORE_BUD.get(), direction, fluidState),
                    Config.LARGE_MAGIC_ORE_BUD_GROWTH_COST.getAsInt()
            ));
        }

        if (growthState.is(MagicGrowthBlocks.LARGE_MAGIC_ORE_BUD.get())
                && growthState.getValue(AmethystClusterBlock.FACING) == direction) {
            return Optional.of(new StageGrowth(
                    createClusterState(MagicGrowthBlocks.MAGIC_ORE_CLUSTER.get(), direction, fluidState),
                    Config.MAGIC_ORE_CLUSTER_GROWTH_COST.getAsInt()
            ));
        }

        return Optional.empty();
    }

    /**
     * Starts from the default state, so only FACING and WATERLOGGED differ from the block's
     * defaults.
     */
    private static BlockState createClusterState(Block block, Direction direction, FluidState fluidState) {
        return block.defaultBlockState()
                .setValue(AmethystClusterBlock.FACING, direction)
                .setValue(AmethystClusterBlock.WATERLOGGED, fluidState.getType() == Fluids.WATER);
    }

    /**
     * Only air or a full water source can hold a new bud; flowing water is skipped.
     */
    private static boolean canGrowIntoState(BlockState state) {
        return state.isAir()
                || (state.is(Blocks.WATER) && state.getFluidState().getAmount() == FluidState.AMOUNT_FULL);
    }

    /**
     * The next stage's block state, paired with its configured magicule cost.
     */
    private record StageGrowth(BlockState state, int cost) {
    }

    /**
     * Where the next stage is placed, paired with what to place and what it costs.
     */
    private record StageGrowthTarget(BlockPos pos, StageGrowth growth) {
    }
}
