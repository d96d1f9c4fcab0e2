/*
 * Reads the magic geode placed feature from the resources, decodes its first placement modifier
 * through the registered codec, and checks that it keeps about one position in the configured
 * chance. With the chance at 4, 4000 single positions should keep about 1000. The window of 850 to
 * 1150 allows for chance, while the random source seeded with 7 keeps the count repeatable. A
 * chance of 1 keeps every position.
 */
package com.zenvodex.tensura.magic_growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;

import org.junit.jupiter.api.Test;

// Job 6: the placed geode keeps one in magicOreGeodeGenerationChance positions.
class GeodePlacementTest {
    @Test
    void placedGeodeKeepsOneInChancePositions() throws Exception {
        TestWorld.loadMods();
        JsonObject placed;
        try (InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(
                "/data/tensura_magic_growth/worldgen/placed_feature/magic_geode.json"), StandardCharsets.UTF_8)) {
            placed = new JsonParser().parse(reader).getAsJsonObject();
        }
        assertEquals("tensura_magic_growth:magic_geode", placed.get("feature").getAsString());
        String modifierType = placed.getAsJsonArray("placement").get(0).getAsJsonObject().get("type").getAsString();
        // The modifier is built by decoding through the codec of the type the JSON names, as the
        // game would build it.
        PlacementModifier filter = (PlacementModifier) BuiltInRegistries.PLACEMENT_MODIFIER_TYPE.get(ResourceLocation.tryParse(modifierType)).codec().decode();

        Config.MAGIC_ORE_GEODE_GENERATION_CHANCE.set(4);
        RandomSource random = RandomSource.create(7L);
        long kept = 0;
        for (int attempt = 0; attempt < 4000; attempt++) {
            kept += filter.getPositions(null, random, new BlockPos(attempt, 0, 0)).count();
        }
        assertTrue(kept > 850 && kept < 1150, "kept " + kept);
        Config.MAGIC_ORE_GEODE_GENERATION_CHANCE.set(1);
        assertEquals(1, filter.getPositions(null, random, BlockPos.containing(0, 0, 0)).count());
    }
}
