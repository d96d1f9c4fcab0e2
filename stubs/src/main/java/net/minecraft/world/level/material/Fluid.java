// Stand-in for Minecraft: a fluid type.
package net.minecraft.world.level.material;

public class Fluid {
    private final int sourceAmount;

    Fluid(int sourceAmount) {
        this.sourceAmount = sourceAmount;
    }

    public FluidState getSource() {
        return new FluidState(this, sourceAmount);
    }
}
