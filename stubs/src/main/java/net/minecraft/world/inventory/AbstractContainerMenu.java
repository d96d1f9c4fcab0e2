// Stand-in for Minecraft: an open menu with its button clicks.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }
}
