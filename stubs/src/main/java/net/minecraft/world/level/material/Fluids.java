// Stand-in for Minecraft: the fluid types; a water source has amount 8.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid(0);
    public static final Fluid WATER = new Fluid(8);
    public static final Fluid FLOWING_WATER = new Fluid(8);

    private Fluids() {
    }
}
