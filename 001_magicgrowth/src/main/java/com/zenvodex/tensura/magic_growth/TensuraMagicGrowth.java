package com.zenvodex.tensura.magic_growth;

import com.zenvodex.tensura.magic_growth.block.MagicGrowthBlocks;
import com.zenvodex.tensura.magic_growth.event.EntityMagiculeInfluenceHandler;
import com.zenvodex.tensura.magic_growth.event.MagicOreGrowthHandler;
import com.zenvodex.tensura.magic_growth.event.MobSpawnReplacementHandler;
import com.zenvodex.tensura.magic_growth.worldgen.MagicGrowthPlacementModifiers;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point: registers the blocks, their items and the placement modifier type on the mod
 * bus, hooks the three handlers and registers the common config.
 */
@Mod(TensuraMagicGrowth.MODID)
public class TensuraMagicGrowth {
    public static final String MODID = "tensura_magic_growth";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);

    public TensuraMagicGrowth(IEventBus modEventBus, ModContainer modContainer) {
        // Loading MagicGrowthBlocks fills BLOCKS and ITEMS; the registers add them when the
        // registry events run.
        MagicGrowthBlocks.init();
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        MagicGrowthPlacementModifiers.PLACEMENT_MODIFIER_TYPES.register(modEventBus);

        MagicOreGrowthHandler.init();
        EntityMagiculeInfluenceHandler.init();
        MobSpawnReplacementHandler.init();

        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
