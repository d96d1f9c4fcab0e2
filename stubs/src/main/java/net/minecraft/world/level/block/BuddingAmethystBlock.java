// Stand-in for Minecraft: budding amethyst; its random tick is what subclasses override.
package net.minecraft.world.level.block;

public class BuddingAmethystBlock extends Block {
    public BuddingAmethystBlock(Properties properties) {
        super(properties);
    }
}
