// Stand-in for Tensura: its level events; the host invokes CHUNK_TICK_POST for each ticked chunk.
package io.github.manasmods.tensura.event;

import dev.architectury.event.Event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class TensuraLevelEvents {
    public static final Event<ChunkTick> CHUNK_TICK_POST = new Event<>(listeners -> (level, chunk) -> listeners.forEach(listener -> listener.tick(level, chunk)));

    private TensuraLevelEvents() {
    }

    @FunctionalInterface
    public interface ChunkTick {
        void tick(ServerLevel level, LevelChunk chunk);
    }
}
