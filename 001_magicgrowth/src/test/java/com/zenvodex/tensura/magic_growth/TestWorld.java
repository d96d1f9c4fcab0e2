package com.zenvodex.tensura.magic_growth;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.chunk.ChunkStorage;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Test helpers: the mods loaded by the stand-in host, and fresh levels in dimensions of their own,
 * so that Tensura's per-dimension chunk storage starts empty, with the config at its defaults.
 */
final class TestWorld {
    private static int levelCount;

    private TestWorld() {
    }

    static ModLoader loadMods() {
        return ModLoader.load(Dist.CLIENT);
    }

    static ResourceKey<Level> newDimension() {
        loadMods();
        Config.SPEC.acceptConfig(null);
        return ResourceKey.create(Level.OVERWORLD.registry(), ResourceLocation.fromNamespaceAndPath("test", "level_" + ++levelCount));
    }

    static ServerLevel serverLevel() {
        return new ServerLevel(newDimension(), new DimensionDataStorage());
    }

    static BlockState state(String blockId) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(blockId)).defaultBlockState();
    }

    /** Tensura's storage of the chunk, with its magicule and max magicule set. */
    static ChunkStorage chunkStorage(Level level, int chunkX, int chunkZ, double magicule, double maxMagicule) {
        ChunkStorage storage = TensuraStorages.getChunkFrom(level.getChunk(chunkX, chunkZ));
        storage.setMaxMagicule(maxMagicule);
        storage.setMagicule(magicule);
        return storage;
    }

    static Mob mob(Level level, String typeId, double x, double y, double z) {
        Mob mob = (Mob) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(typeId)).create(level);
        mob.moveTo(x, y, z, 0.0F, 0.0F);
        return mob;
    }

    /** Sets the tick count so that the entity's next LivingBreatheEvent is one of its processing ticks. */
    static void onProcessingTick(Entity entity) {
        entity.tickCount = Math.floorMod(-entity.getId() * 31, Config.ENTITY_MAGICULE_INFLUENCE_INTERVAL.getAsInt());
    }
}
