// Stand-in for Minecraft: a server level with its saved data storage and loaded-chunk lookup.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    public ServerLevel(ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.dataStorage = dataStorage;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ChunkSource getChunkSource() {
        return (chunkX, chunkZ) -> chunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    public interface ChunkSource {
        /** Only chunks that are already loaded; null otherwise. */
        LevelChunk getChunkNow(int chunkX, int chunkZ);
    }
}
