// Stand-in for Minecraft: the shared block behaviour with its copyable properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** Called by the host through BlockState.randomTick; plain blocks do nothing. */
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public static class Properties {
        public float destroyTime;
        public ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties copy = new Properties();
            // Copies only these two fields, unlike Minecraft, which copies every property.
            copy.destroyTime = block.properties.destroyTime;
            copy.lightEmission = block.properties.lightEmission;
            return copy;
        }

        public Properties strength(float destroyTime) {
            // Minecraft's strength(float) also sets explosion resistance; this sets only destroy
            // time.
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }
    }
}
