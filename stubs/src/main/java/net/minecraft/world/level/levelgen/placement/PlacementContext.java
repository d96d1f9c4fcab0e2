// Stand-in for Minecraft: the world generation context of a placement.
package net.minecraft.world.level.levelgen.placement;

public class PlacementContext {
}
