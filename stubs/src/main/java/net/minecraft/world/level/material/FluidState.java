// Stand-in for Minecraft: a fluid type and its amount.
package net.minecraft.world.level.material;

public record FluidState(Fluid getType, int getAmount) {
    public static final int AMOUNT_FULL = 8;
}
