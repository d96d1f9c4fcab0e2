// Stand-in for Minecraft: a fluid block whose LEVEL is 0 for a source and 1..7 when flowing.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class LiquidBlock extends Block {
    public static final Property<Integer> LEVEL = new Property<>("level");

    public LiquidBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LEVEL, 0));
    }
}
