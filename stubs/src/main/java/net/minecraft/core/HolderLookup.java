// Stand-in for Minecraft: the registry lookup handed to saved data (unused by the stand-ins).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
