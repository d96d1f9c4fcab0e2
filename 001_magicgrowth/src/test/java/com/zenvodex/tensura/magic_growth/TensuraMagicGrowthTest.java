/*
 * Loads the mods once and checks that the magic-growth mod registered five blocks with matching
 * block items, its rarity placement modifier and its config, that the mother rock copies the
 * hardness of Tensura's magic ore, and that two listeners sit on Tensura's chunk tick event.
 */
package com.zenvodex.tensura.magic_growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zenvodex.tensura.magic_growth.block.MagicGrowthBlocks;

import io.github.manasmods.tensura.event.TensuraLevelEvents;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModContainer;

import org.junit.jupiter.api.Test;

// Job 1: the mod starts.
class TensuraMagicGrowthTest {
    /**
     * Static, so the mods load before the test runs; the container is looked up by the mod id.
     */
    private static final ModContainer CONTAINER = TestWorld.loadMods().getContainer(TensuraMagicGrowth.MODID);

    @Test
    void startRegistersEverythingAndHooksTheHandlers() {
        for (String name : List.of("magic_ore_mother_rock", "small_magic_ore_bud", "medium_magic_ore_bud", "large_magic_ore_bud", "magic_ore_cluster")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(TensuraMagicGrowth.MODID, name);
            Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow();
            // A missing item fails at orElseThrow, a plain item at assertInstanceOf, and a block
            // item bound to another block at assertEquals.
            assertEquals(block, assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.getOptional(id).orElseThrow()).getBlock());
        }
        assertNotNull(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE.get(ResourceLocation.fromNamespaceAndPath(TensuraMagicGrowth.MODID, "configurable_rarity_filter")));
        Block magicOre = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("tensura", "magic_ore"));
        assertEquals(3.0F, magicOre.properties().destroyTime);
        // The mother rock must match the ore's hardness, which the line above pins at 3.0.
        assertEquals(magicOre.properties().destroyTime, MagicGrowthBlocks.MAGIC_ORE_MOTHER_ROCK.get().properties().destroyTime);
        assertEquals(Config.SPEC, CONTAINER.getConfigs().get(0).spec());

        // Both chunk tick handlers listen to Tensura.
        assertEquals(2, TensuraLevelEvents.CHUNK_TICK_POST.listeners().size());
    }
}
