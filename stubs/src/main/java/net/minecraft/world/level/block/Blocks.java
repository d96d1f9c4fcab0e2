// Stand-in for Minecraft: the vanilla blocks the mods and the host use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * Only these seven blocks are registered; other minecraft ids fall back to air through the
 * registry default, while the game registers them all.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F)));
    public static final Block WATER = register("water", new LiquidBlock(Properties.of().strength(100.0F)));
    public static final Block SMALL_AMETHYST_BUD = register("small_amethyst_bud", new AmethystClusterBlock(3.0F, 4.0F, Properties.of().strength(1.5F).lightLevel(state -> 1)));
    public static final Block MEDIUM_AMETHYST_BUD = register("medium_amethyst_bud", new AmethystClusterBlock(4.0F, 3.0F, Properties.of().strength(1.5F).lightLevel(state -> 2)));
    public static final Block LARGE_AMETHYST_BUD = register("large_amethyst_bud", new AmethystClusterBlock(5.0F, 3.0F, Properties.of().strength(1.5F).lightLevel(state -> 4)));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", new AmethystClusterBlock(7.0F, 3.0F, Properties.of().strength(1.5F).lightLevel(state -> 5)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
    }
}
