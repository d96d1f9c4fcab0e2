// Stand-in for Tensura: the reincarnation menu, with the fields and methods that mixins shadow and target.
package io.github.manasmods.tensura.menu;

import java.util.List;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;

public class ReincarnationMenu extends AbstractContainerMenu {
    /** Persistent-data marks that a run reads. */
    public static final String RIMURU_MARK = "tensura.reincarnated_as_rimuru";
    public static final String UNIQUE_SKILL_MARK = "tensura.unique_skill";
    public static final String LEARNING_RESISTANCE_MARK = "tensura.learning_resistance";
    public final DataSlot selectedManasRaceIndex = DataSlot.standalone();
    private final Player player;
    private int racePool;
    private float customMaxAP;

    public ReincarnationMenu(int containerId, Inventory inventory, Player player) {
        super(containerId);
        this.player = player;
    }

    /** The client side, reading the opening data: boolean, race pool, custom max AP, float. */
    public ReincarnationMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        super(containerId);
        this.player = inventory.player;
        buffer.readBoolean();
        this.racePool = buffer.readInt();
        this.customMaxAP = buffer.readFloat();
        buffer.readFloat();
    }

    /** Forces Rimuru on a player without a race while RIMURU_MODE is on. */
    public static boolean checkForFirstLogin(ServerPlayer player) {
        Races races = RaceAPI.getRaceFrom(player);
        if (races.getRace().isPresent() || !player.level().getGameRules().getBoolean(TensuraGameRules.RIMURU_MODE)) {
            return false;
        }
        reincarnateAsRimuru(player);
        return true;
    }

    public List<ManasRace> getRacePool() {
        return racePool == 0 ? List.of(TensuraRaces.HUMAN.get(), TensuraRaces.GOBLIN.get(), TensuraRaces.SLIME.get()) : List.of();
    }

    /** Button -1 confirms the selected race. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        List<ManasRace> pool = getRacePool();
        int index = selectedManasRaceIndex.get();
        if (id != -1 || index < 0 || index >= pool.size()) {
            return false;
        }
        RaceAPI.getRaceFrom(player).setRace(pool.get(index), false, null);
        return true;
    }

    public static void grantUniqueSkill(Player player) {
        player.getPersistentData().putBoolean(UNIQUE_SKILL_MARK, true);
    }

    public static void grantLearningResistance(LivingEntity entity) {
        entity.getPersistentData().putBoolean(LEARNING_RESISTANCE_MARK, true);
    }

    public static void reincarnateAsRimuru(ServerPlayer player) {
        RaceAPI.getRaceFrom(player).setRace(TensuraRaces.SLIME.get(), false, null);
        player.getPersistentData().putBoolean(RIMURU_MARK, true);
    }
}
