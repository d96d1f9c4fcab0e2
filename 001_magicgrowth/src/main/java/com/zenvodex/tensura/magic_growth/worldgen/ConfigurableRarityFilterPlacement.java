/*
 * Keeps or drops one candidate position per call with a chance read from config each time, so a
 * config change affects the next call. The single shared instance carries no fields and is encoded
 * with a unit codec. Its type is looked up through the registry holder declared in the other file.
 */
package com.zenvodex.tensura.magic_growth.worldgen;

import com.mojang.serialization.MapCodec;
import com.zenvodex.tensura.magic_growth.Config;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

public final class ConfigurableRarityFilterPlacement extends PlacementModifier {
    public static final ConfigurableRarityFilterPlacement INSTANCE = new ConfigurableRarityFilterPlacement();
    public static final MapCodec<ConfigurableRarityFilterPlacement> CODEC =
            MapCodec.unit(INSTANCE);

    private ConfigurableRarityFilterPlacement() {
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        // Config values below 1 are clamped to 1, so zero or negative values keep every position.
        // For example, a value of 4 keeps the position only when nextInt(4) returns 0, about one
        // call in four.
        int chance = Math.max(1, Config.MAGIC_ORE_GEODE_GENERATION_CHANCE.getAsInt());
        if (chance == 1 || random.nextInt(chance) == 0) {
            return Stream.of(pos);
        }
        return Stream.empty();
    }

    @Override
    public PlacementModifierType<?> type() {
        return MagicGrowthPlacementModifiers.CONFIGURABLE_RARITY_FILTER.get();
    }
}
