// Stand-in for Minecraft: a player with inventory, open menu and spectator state.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /**
     * Null until a run sets it; in the game it starts as the player's own inventory menu.
     */
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);
    private boolean spectator;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
