// Stand-in for Minecraft: any chunk, loaded or in generation.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    public abstract ChunkPos getPos();
}
