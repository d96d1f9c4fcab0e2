// Stand-in for Tensura: the storages of chunks (per dimension and chunk, shared by client and server copies) and entities.
package io.github.manasmods.tensura.storage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.github.manasmods.tensura.storage.chunk.ChunkStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public final class TensuraStorages {
    private static final Map<String, ChunkStorage> CHUNKS = new ConcurrentHashMap<>();
    private static final Map<UUID, IExistence> EXISTENCES = new ConcurrentHashMap<>();

    private TensuraStorages() {
    }

    public static ChunkStorage getChunkFrom(LevelChunk chunk) {
        return CHUNKS.computeIfAbsent(chunk.getLevel().dimension().location() + "@" + chunk.getPos(), key -> new ChunkStorage());
    }

    public static IExistence getExistenceFrom(LivingEntity entity) {
        return EXISTENCES.computeIfAbsent(entity.getUUID(), key -> new IExistence() {
            private double magicule;

            @Override
            public double getMagicule() {
                return magicule;
            }

            @Override
            public void setMagicule(double magicule) {
                this.magicule = magicule;
            }
        });
    }
}
