/*
 * Registers the rarity filter's placement modifier type under the mod id with the path
 * configurable_rarity_filter, so data-driven features can name it.
 */
package com.zenvodex.tensura.magic_growth.worldgen;

import com.zenvodex.tensura.magic_growth.TensuraMagicGrowth;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MagicGrowthPlacementModifiers {
    public static final DeferredRegister<PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPES =
            DeferredRegister.create(Registries.PLACEMENT_MODIFIER_TYPE, TensuraMagicGrowth.MODID);

    /**
     * type() in the filter calls get() on this holder, so it must not run before the deferred
     * register has filled the registry entry.
     */
    public static final DeferredHolder<PlacementModifierType<?>, PlacementModifierType<ConfigurableRarityFilterPlacement>> CONFIGURABLE_RARITY_FILTER =
            PLACEMENT_MODIFIER_TYPES.register("configurable_rarity_filter", MagicGrowthPlacementModifiers::codecType);

    private MagicGrowthPlacementModifiers() {
    }

    /**
     * PlacementModifierType only supplies a codec, so a lambda returning the filter's unit codec
     * is enough; decoding always yields the shared instance.
     */
    private static PlacementModifierType<ConfigurableRarityFilterPlacement> codecType() {
        return () -> ConfigurableRarityFilterPlacement.CODEC;
    }
}
