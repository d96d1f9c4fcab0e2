/*
 * Checks that a mob spawning naturally in a chunk with enough magicule can be swapped for a rarer
 * mob named in the config whitelist. It also checks that the common config file falls back to
 * defaults for bad values. Each spawn runs the mob's finalizeSpawn and then adds it to the level,
 * so the join event decides what finally stands there. Whitelist entries take the form
 * source>target. Config values are set either directly or by writing a TOML file into a temporary
 * directory and loading the mod configs from it.
 */
package com.zenvodex.tensura.magic_growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Jobs 5 and 9: rare mob replacement, and the config file.
class MobSpawnReplacementTest {
    @TempDir
    Path configDir;
    private final ServerLevel level = TestWorld.serverLevel();

    private void loadConfig(String toml) throws Exception {
        // The file is named after the mod id with -common.toml, which is where the common config
        // is read from.
        Files.writeString(configDir.resolve("tensura_magic_growth-common.toml"), toml);
        TestWorld.loadMods().loadConfigs(configDir);
    }

    /** Spawns the mob in chunk (0, 0) as the game spawns it, and answers what stands there then. */
    private String spawn(String type, MobSpawnType spawnType) {
        Mob mob = TestWorld.mob(level, type, 8.25, 64, 3.5);
        // The yaw of 90 and pitch of 10 let the tests check that a replacement keeps the
        // original's position and rotation.
        mob.moveTo(8.25, 64, 3.5, 90.0F, 10.0F);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), spawnType, null);
        // Clearing the list first makes index 0 the only entity added, whether that is the
        // original or its replacement.
        level.entities.clear();
        level.addFreshEntity(mob);
        return BuiltInRegistries.ENTITY_TYPE.getKey(level.entities.get(0).getType()).toString();
    }

    @Test
    void naturalSpawnInAHighMagiculeChunkBecomesTheRareMob() throws Exception {
        loadConfig("[mob_spawn]\nmagiculeMobReplacementChance = 1.0\nmagiculeMobReplacementMinMagicule = 1000\n");
        TestWorld.chunkStorage(level, 0, 0, 1000, 1000);
        // With chance 1.0 and the chunk exactly at the 1000 minimum, the orc is replaced under the
        // default whitelist.
        assertEquals("tensura:orc_lord", spawn("tensura:orc", MobSpawnType.NATURAL));
        Entity lord = level.entities.get(0);
        assertEquals(List.of(8.25, 64.0, 3.5, 90.0F, 10.0F), List.of(lord.getX(), lord.getY(), lord.getZ(), lord.getYRot(), lord.getXRot()));
        // The replacement carries a persistent flag and keeps the NATURAL spawn type of the mob it
        // replaced.
        assertTrue(lord.getPersistentData().getBoolean("tensura_magic_growth_spawn_replaced"));
        assertEquals(MobSpawnType.NATURAL, ((Mob) lord).getSpawnType());
    }

    @Test
    void spawnsOutsideTheRuleAreLeftAlone() {
        Config.MAGICULE_MOB_REPLACEMENT_CHANCE.set(1.0);
        Config.MAGICULE_MOB_REPLACEMENT_MIN_MAGICULE.set(1000);
        // Chunk (0, 0) is not loaded yet, and a join event never loads it.
        assertEquals("tensura:orc", spawn("tensura:orc", MobSpawnType.NATURAL));
        // The chunk's 999 is one below the minimum. Then at 1000 a spawner spawn is left alone,
        // and an orc lord spawning naturally is not itself replaced.
        TestWorld.chunkStorage(level, 0, 0, 999, 1000);
        assertEquals("tensura:orc", spawn("tensura:orc", MobSpawnType.NATURAL));
        TestWorld.chunkStorage(level, 0, 0, 1000, 1000);
        assertEquals("tensura:orc", spawn("tensura:orc", MobSpawnType.SPAWNER));
        assertEquals("tensura:orc_lord", spawn("tensura:orc_lord", MobSpawnType.NATURAL));
        // A join event whose third argument is true, as for an entity read back from disk, is not
        // cancelled even in a chunk that qualifies.
        Mob fromDisk = TestWorld.mob(level, "tensura:orc", 8, 64, 8);
        fromDisk.finalizeSpawn(level, null, MobSpawnType.NATURAL, null);
        assertFalse(NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(fromDisk, level, true)).isCanceled());
        Config.MAGICULE_MOB_REPLACEMENT_ENABLED.set(false);
        assertEquals("tensura:orc", spawn("tensura:orc", MobSpawnType.NATURAL));
    }

    @Test
    void badEntriesAreSkippedAndAnUnknownTargetLetsTheOriginalSpawn() {
        Config.MAGICULE_MOB_REPLACEMENT_CHANCE.set(1.0);
        Config.MAGICULE_MOB_REPLACEMENT_MIN_MAGICULE.set(0);
        level.getChunk(0, 0);
        // An entry with an invalid id is skipped and an unknown target lets the original orc
        // spawn. A valid pair in the same list still applies.
        Config.MAGICULE_MOB_REPLACEMENT_WHITELIST.set(List.of("Bad Id>tensura:orc_lord", "tensura:orc>tensura:unknown", "tensura:slime>tensura:metal_slime"));
        assertEquals("tensura:orc", spawn("tensura:orc", MobSpawnType.NATURAL));
        assertEquals("tensura:metal_slime", spawn("tensura:slime", MobSpawnType.NATURAL));
        int[] finalized = {0};
        // A registered test type counts its finalizeSpawn calls, to show that the replacement is
        // finalized exactly once.
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("test", "counted"), new EntityType<Mob>((type, world) -> new Mob(type, world) {
            @Override
            public Object finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType, Object data) {
                finalized[0]++;
                return super.finalizeSpawn(level, difficulty, spawnType, data);
            }
        }));
        // Spaces around the arrow are accepted, and the slime, no longer listed, now spawns as
        // itself.
        Config.MAGICULE_MOB_REPLACEMENT_WHITELIST.set(List.of("tensura:orc > test:counted"));
        assertEquals("test:counted", spawn("tensura:orc", MobSpawnType.NATURAL));
        assertEquals(1, finalized[0]);
        assertEquals("tensura:slime", spawn("tensura:slime", MobSpawnType.NATURAL));
    }

    @Test
    void configFileValuesOutOfRangeOrFailingTheValidatorFallBackToDefaults() throws Exception {
        // A generation chance of 0 and a cost of -1 are out of range and revert to their defaults
        // of 24 and 25. A growth chance of 0.5 and the disabled flag are valid and kept. One bad
        // whitelist entry, a>, rejects the whole list, which falls back to its default of six
        // entries.
        loadConfig("[magic_geode]\nmagicOreGeodeGenerationChance = 0\n[mother_rock]\nmagicOreMotherRockGrowthChance = 0.5\n"
                + "smallMagicOreBudGrowthCost = -1\n[mob_spawn]\nmagiculeMobReplacementEnabled = false\n"
                + "magiculeMobReplacementWhitelist = [\"tensura:orc>tensura:orc_lord\", \"a>\"]\n");
        assertEquals(24, Config.MAGIC_ORE_GEODE_GENERATION_CHANCE.getAsInt());
        assertEquals(0.5, Config.MAGIC_ORE_MOTHER_ROCK_GROWTH_CHANCE.get());
        assertEquals(25, Config.SMALL_MAGIC_ORE_BUD_GROWTH_COST.getAsInt());
        assertFalse(Config.MAGICULE_MOB_REPLACEMENT_ENABLED.get());
        assertEquals(6, Config.MAGICULE_MOB_REPLACEMENT_WHITELIST.get().size());
        // An entry with no source, and a list holding a number, are rejected the same way.
        for (String whitelist : List.of("[\">b\"]", "[1]")) {
            loadConfig("[mob_spawn]\nmagiculeMobReplacementWhitelist = " + whitelist + "\n");
            assertEquals(6, Config.MAGICULE_MOB_REPLACEMENT_WHITELIST.get().size());
        }
        // An entry with two arrows passes the validator and is kept as written.
        loadConfig("[mob_spawn]\nmagiculeMobReplacementWhitelist = [\"x:a>x:b>c\"]\n");
        assertEquals(List.of("x:a>x:b>c"), Config.MAGICULE_MOB_REPLACEMENT_WHITELIST.get());
        // A value the file leaves out holds its default.
        assertEquals(1.0, Config.MAGIC_ORE_MOTHER_ROCK_GROWTH_CHANCE.get());
    }
}
