/*
 * Checks how living entities with magicule raise the magicule of the chunk they stand in, through
 * the saved influence data of a server level. A breathe event posted for an entity records its
 * contribution, which sets the chunk's target bonus. Chunk ticks on twenty-tick intervals then
 * move the current bonus toward that target and push it into the chunk's storage as extra maximum
 * and regeneration. They also spread part of it into loaded neighbours. Leaving the level, moving,
 * dying or dropping too low withdraws a contribution, and the data survives a save and reads older
 * tag names.
 */
package com.zenvodex.tensura.magic_growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenvodex.tensura.magic_growth.util.MagiculeChunkHelper;
import com.zenvodex.tensura.magic_growth.world.EntityMagiculeInfluenceSavedData;

import io.github.manasmods.tensura.event.TensuraLevelEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.chunk.ChunkStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Test;

// Job 4: living entities raise the chunk magicule environment.
class EntityMagiculeInfluenceTest {
    private static final ChunkPos CHUNK = new ChunkPos(0, 0);
    private static final ChunkPos EAST = new ChunkPos(1, 0);
    private final ServerLevel level = TestWorld.serverLevel();
    private final EntityMagiculeInfluenceSavedData data = EntityMagiculeInfluenceSavedData.get(level.getDataStorage());

    /**
     * Sets the entity's magicule and runs its processing tick before the breathe event is posted,
     * so the event sees the new value.
     */
    private void breathe(LivingEntity entity, double magicule) {
        TensuraStorages.getExistenceFrom(entity).setMagicule(magicule);
        TestWorld.onProcessingTick(entity);
        NeoForge.EVENT_BUS.post(new LivingBreatheEvent(entity));
    }

    /** A chunk tick of chunk (0, 0) on its interval. */
    private void chunkTick(int interval) {
        // Intervals are twenty game ticks apart, so interval n runs at game time 20n. Only chunk
        // (0, 0) is ticked.
        level.setGameTime(interval * 20L);
        TensuraLevelEvents.CHUNK_TICK_POST.invoker().tick(level, level.getChunk(0, 0));
    }

    @Test
    void livingEntitiesRaiseTheChunkEnvironmentUntilTheyLeave() {
        ChunkStorage storage = TestWorld.chunkStorage(level, 0, 0, 1000, 1000);
        Mob orc = TestWorld.mob(level, "tensura:orc", 8, 64, 8);
        breathe(orc, 10000);
        // An orc holding 10000 magicule gives a target bonus of 200 at once, while the current
        // bonus waits for a chunk tick.
        assertEquals(200, data.getChunkTargetMaxBonus(CHUNK));

        chunkTick(0);
        // One interval moves the current bonus 40 toward the target, from 0 to 40, and the later
        // ticks bring it up to the full 200.
        assertEquals(40, data.getChunkCurrentMaxBonus(CHUNK));
        for (int interval = 1; interval < 40; interval++) {
            chunkTick(interval);
        }
        assertEquals(200, data.getChunkCurrentMaxBonus(CHUNK));
        // The chunk's maximum is its own 1000 plus the current bonus of 200, and the regeneration
        // rate rises with it to 4.
        assertEquals(1200, storage.getMaxMagicule());
        assertEquals(4, storage.getRegenerationRate());

        // The chunk is filled to its raised maximum of 1200 before the orc leaves, so the drop
        // below shows the current magicule being clamped.
        storage.setMagicule(1200);
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(orc, level));
        // Leaving withdraws the contribution from the target at once, but the current bonus only
        // falls 40 per interval. The fall from 200 to 160 gives a maximum of 1160, clamps the
        // current magicule from 1200 to 1160 and sets regeneration to 3.
        assertEquals(0, data.getChunkTargetMaxBonus(CHUNK));
        chunkTick(40);
        assertEquals(160, data.getChunkCurrentMaxBonus(CHUNK));
        assertEquals(1160, storage.getMaxMagicule());
        assertEquals(1160, storage.getMagicule());
        assertEquals(3, storage.getRegenerationRate());
    }

    @Test
    void theTargetKeepsCountAboveTheChunkCapWhichBoundsTheCurrentBonus() {
        // With a cap of 300, the orc's 200 and the lord's larger share add up past the cap in the
        // target. The current bonus, set to 300, stays at 300 after a tick.
        Config.ENTITY_MAGICULE_INFLUENCE_CHUNK_CAP.set(300);
        Mob orc = TestWorld.mob(level, "tensura:orc", 8, 64, 8);
        Mob lord = TestWorld.mob(level, "tensura:orc_lord", 8, 64, 8);
        breathe(orc, 10000);
        breathe(lord, 1000000);
        data.setChunkCurrentMaxBonus(CHUNK, 300);
        chunkTick(0);
        assertEquals(300, data.getChunkCurrentMaxBonus(CHUNK));
        // Once the lord leaves, subtracting its share leaves exactly the orc's 200, which works
        // only because the target kept the full uncapped sum.
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(lord, level));
        assertEquals(200, data.getChunkTargetMaxBonus(CHUNK));
    }

    @Test
    void contributionsFollowMovingEntitiesAndSkipWeakDeadAndSpectatingOnes() {
        Mob orc = TestWorld.mob(level, "tensura:orc", 8, 64, 8);
        breathe(orc, 10000);
        // Block x 24 is in chunk (1, 0), so the next breathe moves the orc's whole 200 from chunk
        // (0, 0) to its east neighbour.
        orc.moveTo(24, 64, 8, 0.0F, 0.0F);
        breathe(orc, 10000);
        assertEquals(0, data.getChunkTargetMaxBonus(CHUNK));
        assertEquals(200, data.getChunkTargetMaxBonus(EAST));
        // At 99 magicule the orc contributes nothing, and its record is removed rather than kept
        // at zero.
        breathe(orc, 99);
        assertEquals(0, data.getChunkTargetMaxBonus(EAST));
        assertNull(data.getEntityContribution(orc.getUUID()));

        // A killed mob and a spectating player both breathe with 10000 magicule yet add nothing to
        // the chunk.
        Mob dead = TestWorld.mob(level, "tensura:orc", 8, 64, 8);
        dead.kill();
        breathe(dead, 10000);
        ServerPlayer spectator = new ServerPlayer(level);
        spectator.setSpectator(true);
        breathe(spectator, 10000);
        assertEquals(0, data.getChunkTargetMaxBonus(CHUNK));
    }

    @Test
    void diffusionFeedsLoadedNeighboursAndConservesTheBonus() {
        // Only the east and south neighbours are loaded, which leaves (-1, 0) and (0, -1) for
        // diffusion to skip.
        level.getChunk(1, 0);
        level.getChunk(0, 1);
        data.setChunkCurrentMaxBonus(new ChunkPos(0, 1), 9990);
        data.setChunkTargetMaxBonus(CHUNK, 999);
        data.setChunkCurrentMaxBonus(CHUNK, 999);
        // A bonus of 999 spreads nothing to neighbours on this tick.
        chunkTick(0);
        assertEquals(0, data.getChunkCurrentMaxBonus(EAST));

        // 2000 at rate 0.04 offers 20 to each neighbour: the one near the cap takes 10, the
        // unloaded ones take nothing and stay unloaded.
        data.setChunkTargetMaxBonus(CHUNK, 2000);
        data.setChunkCurrentMaxBonus(CHUNK, 2000);
        chunkTick(1);
        assertEquals(20, data.getChunkCurrentMaxBonus(EAST));
        assertEquals(10000, data.getChunkCurrentMaxBonus(new ChunkPos(0, 1)));
        // The source loses only what was taken, 20 plus 10, so 2000 becomes 1970 and the bonus is
        // conserved. The 20 given east also raises that chunk's storage maximum to 20.
        assertEquals(1970, data.getChunkCurrentMaxBonus(CHUNK));
        assertNull(level.getChunkSource().getChunkNow(-1, 0));
        assertEquals(20, TensuraStorages.getChunkFrom(level.getChunk(1, 0)).getMaxMagicule());
    }

    @Test
    void syncPushesOnlyTheDifferenceAndChunkLoadPushesTheSavedBonus() {
        ChunkStorage storage = TestWorld.chunkStorage(level, 2, 2, 1500, 1500);
        storage.setRegenerationRate(1);
        ChunkPos chunk = new ChunkPos(2, 2);
        // Chunk (2, 2) starts at 1500 of 1500 with regeneration 1. The same bonuses pushed twice
        // count once, because each sync applies only the change from what was last pushed. So 500
        // raises the maximum to 2000 and 10 raises the rate to 11.
        MagiculeChunkHelper.syncChunkEnvironmentalBonuses(level, chunk.getWorldPosition(), 500, 10);
        MagiculeChunkHelper.syncChunkEnvironmentalBonuses(level, chunk.getWorldPosition(), 500, 10);
        assertEquals(2000, storage.getMaxMagicule());
        assertEquals(11, storage.getRegenerationRate());
        // Lowering to 100 and 2 removes 400 and 8, giving a maximum of 1600 and rate 3. The 1500
        // magicule already fit and stay.
        MagiculeChunkHelper.syncChunkEnvironmentalBonuses(level, chunk.getWorldPosition(), 100, 2);
        assertEquals(1600, storage.getMaxMagicule());
        assertEquals(1500, storage.getMagicule());
        assertEquals(3, storage.getRegenerationRate());

        data.setChunkCurrentMaxBonus(chunk, 300);
        // On load the chunk takes the saved current bonus of 300 in place of the pushed 100,
        // reaching a maximum of 1800 and regeneration 7.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level.getChunk(2, 2), level));
        assertEquals(1800, storage.getMaxMagicule());
        assertEquals(7, storage.getRegenerationRate());
    }

    @Test
    void savedDataSurvivesASaveAndReadsTheLegacyTags() {
        ChunkPos chunk = new ChunkPos(-3, 7);
        UUID entity = UUID.randomUUID();
        data.setChunkTargetMaxBonus(chunk, 400);
        data.setChunkCurrentMaxBonus(chunk, 250);
        data.setEntityContribution(entity, chunk.toLong(), 120);
        // Saving writes the data into the stored tags, and a fresh storage built from those tags
        // reads it back as a separate object.
        level.getDataStorage().save();
        EntityMagiculeInfluenceSavedData loaded = EntityMagiculeInfluenceSavedData.get(new DimensionDataStorage(level.getDataStorage().storedTags()));
        assertEquals(400, loaded.getChunkTargetMaxBonus(chunk));
        assertEquals(250, loaded.getChunkCurrentMaxBonus(chunk));
        assertEquals(new EntityMagiculeInfluenceSavedData.EntityContribution(chunk.toLong(), 120), loaded.getEntityContribution(entity));
        // Targets all cleared while the current bonus decays stay cleared after a reload.
        data.setChunkTargetMaxBonus(chunk, 0);
        level.getDataStorage().save();
        assertEquals(0, EntityMagiculeInfluenceSavedData.get(new DimensionDataStorage(level.getDataStorage().storedTags())).getChunkTargetMaxBonus(chunk));

        // The older format keys chunk bonuses by the chunk's long as a string. The max_bonuses
        // value of 90 becomes both the current and the target bonus, and the bonuses value of 5 is
        // used for neither.
        CompoundTag legacy = new CompoundTag();
        legacy.put("max_bonuses", tag(Long.toString(chunk.toLong()), 90));
        legacy.put("bonuses", tag(Long.toString(chunk.toLong()), 5));
        // max_contribution comes before the oldest name, contribution.
        CompoundTag entities = new CompoundTag();
        CompoundTag newer = tag("contribution", 1);
        newer.putInt("max_contribution", 40);
        entities.put(entity.toString(), newer);
        UUID older = UUID.randomUUID();
        entities.put(older.toString(), tag("contribution", 30));
        legacy.put("entities", entities);
        // The legacy tag sits under the saved-data name, so get reads it as if it had been saved.
        Map<String, CompoundTag> saved = new HashMap<>(Map.of("tensura_magic_growth_entity_magicule_influence", legacy));
        EntityMagiculeInfluenceSavedData old = EntityMagiculeInfluenceSavedData.get(new DimensionDataStorage(saved));
        assertEquals(90, old.getChunkCurrentMaxBonus(chunk));
        assertEquals(90, old.getChunkTargetMaxBonus(chunk));
        assertEquals(40, old.getEntityContribution(entity).targetContribution());
        assertEquals(30, old.getEntityContribution(older).targetContribution());
    }

    private static CompoundTag tag(String key, int value) {
        CompoundTag tag = new CompoundTag();
        tag.putInt(key, value);
        return tag;
    }
}
