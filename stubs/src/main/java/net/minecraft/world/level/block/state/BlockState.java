// Stand-in for Minecraft: a block with its property values; setValue gives a new state.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        // Only this one block counts as air, unlike Minecraft, where cave air and void air do too.
        return block == Blocks.AIR;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        // A property the state lacks gives null, where Minecraft throws.
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new HashMap<>(values);
        // Adds a missing property, where Minecraft throws.
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    /** Water blocks hold water (level 0 is the source); waterlogged blocks hold a water source. */
    public FluidState getFluidState() {
        if (block == Blocks.WATER) {
            Integer level = getValue(LiquidBlock.LEVEL);
            return level == null || level == 0 ? Fluids.WATER.getSource() : new FluidState(Fluids.FLOWING_WATER, 8 - level);
        }
        return Boolean.TRUE.equals(getValue(AmethystClusterBlock.WATERLOGGED)) ? Fluids.WATER.getSource() : Fluids.EMPTY.getSource();
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + "" + values;
    }
}
