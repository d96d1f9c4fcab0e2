/*
 * Registers five blocks with the mod's deferred block register and a block item for each. The
 * mother rock copies the properties of the block registered as "tensura:magic_ore"; that registry
 * lookup runs inside the supplier, so it happens when the register fires and not when this class
 * loads. The four growth stages copy vanilla amethyst bud and cluster properties and add a fixed
 * light level that rises 4, 7, 10, 12 from smallest to full cluster. Calling the empty init()
 * loads the class, which runs every static initializer below and enters the suppliers into the
 * registers.
 */
package com.zenvodex.tensura.magic_growth.block;

import com.zenvodex.tensura.magic_growth.TensuraMagicGrowth;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

public final class MagicGrowthBlocks {
    public static final DeferredBlock<Block> MAGIC_ORE_MOTHER_ROCK = TensuraMagicGrowth.BLOCKS.register(
            "magic_ore_mother_rock",
            () -> new MagicOreMotherRockBlock(
                    BlockBehaviour.Properties.ofFullCopy(BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tensura", "magic_ore")))
            )
    );
    /**
     * AmethystClusterBlock takes the shape height, then the inset from the attached face, then the
     * properties; the heights grow 3, 4, 5, 7 across the stages.
     */
    public static final DeferredBlock<Block> SMALL_MAGIC_ORE_BUD = TensuraMagicGrowth.BLOCKS.register(
            "small_magic_ore_bud",
            () -> new AmethystClusterBlock(
                    3.0F,
                    4.0F,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.SMALL_AMETHYST_BUD).lightLevel(state -> 4)
            )
    );
    public static final DeferredBlock<Block> MEDIUM_MAGIC_ORE_BUD = TensuraMagicGrowth.BLOCKS.register(
            "medium_magic_ore_bud",
            () -> new AmethystClusterBlock(
                    4.0F,
                    3.0F,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.MEDIUM_AMETHYST_BUD).lightLevel(state -> 7)
            )
    );
    public static final DeferredBlock<Block> LARGE_MAGIC_ORE_BUD = TensuraMagicGrowth.BLOCKS.register(
            "large_magic_ore_bud",
            () -> new AmethystClusterBlock(
                    5.0F,
                    3.0F,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.LARGE_AMETHYST_BUD).lightLevel(state -> 10)
            )
    );
    public static final DeferredBlock<Block> MAGIC_ORE_CLUSTER = TensuraMagicGrowth.BLOCKS.register(
            "magic_ore_cluster",
            () -> new AmethystClusterBlock(
                    7.0F,
                    3.0F,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.AMETHYST_CLUSTER).lightLevel(state -> 12)
            )
    );

    /**
     * Each item uses the same name as its block and holds the DeferredBlock holder rather than a
     * block instance, so the block is resolved only when the item is created.
     */
    public static final DeferredItem<BlockItem> SMALL_MAGIC_ORE_BUD_ITEM = TensuraMagicGrowth.ITEMS.registerSimpleBlockItem(
            "small_magic_ore_bud",
            SMALL_MAGIC_ORE_BUD
    );
    public static final DeferredItem<BlockItem> MAGIC_ORE_MOTHER_ROCK_ITEM = TensuraMagicGrowth.ITEMS.registerSimpleBlockItem(
            "magic_ore_mother_rock",
            MAGIC_ORE_MOTHER_ROCK
    );
    public static final DeferredItem<BlockItem> MEDIUM_MAGIC_ORE_BUD_ITEM = TensuraMagicGrowth.ITEMS.registerSimpleBlockItem(
            "medium_magic_ore_bud",
            MEDIUM_MAGIC_ORE_BUD
    );
    public static final DeferredItem<BlockItem> LARGE_MAGIC_ORE_BUD_ITEM = TensuraMagicGrowth.ITEMS.registerSimpleBlockItem(
            "large_magic_ore_bud",
            LARGE_MAGIC_ORE_BUD
    );
    public static final DeferredItem<BlockItem> MAGIC_ORE_CLUSTER_ITEM = TensuraMagicGrowth.ITEMS.registerSimpleBlockItem(
            "magic_ore_cluster",
            MAGIC_ORE_CLUSTER
    );

    /**
     * Holder of static registrations only; never instantiated.
     */
    private MagicGrowthBlocks() {
    }

    /**
     * Empty on purpose: invoking any static method initializes the class, and that is what creates
     * the registrations above.
     */
    public static void init() {
    }
}
