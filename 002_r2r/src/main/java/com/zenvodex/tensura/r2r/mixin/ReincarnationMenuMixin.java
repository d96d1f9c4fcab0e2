/*
 * Makes the reincarnation menu, when the RIMURU_MODE game rule is on, replace the forced
 * first-login Rimuru reincarnation with an opened menu that offers Rimuru as a pickable entry. The
 * first-login hook opens the menu. The getRacePool hook appends the Rimuru entry for pool 0. The
 * clickMenuButton hooks compare selectedManasRaceIndex against that same appended list to choose
 * between reincarnateAsRimuru and a normal race pick with a unique skill. On the client, whether
 * the entry is added depends on customMaxAP rather than the rule, so both sides must agree for
 * indexes to line up.
 */
package com.zenvodex.tensura.r2r.mixin;

import com.zenvodex.tensura.r2r.RimuruSelectableRace;

import dev.architectury.registry.menu.MenuRegistry;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Rimuru有効時の転生処理を、本家の自動リム転生からメニュー依存へ置き換えるmixin
@Mixin(ReincarnationMenu.class)
public abstract class ReincarnationMenuMixin {
    /**
     * Shadowed menu state: racePool is compared to 0 before appending, and customMaxAP decides
     * appending on the client.
     */
    @Shadow @Final public DataSlot selectedManasRaceIndex;
    @Shadow @Final private Player player;
    @Shadow private int racePool;
    @Shadow private float customMaxAP;

    @Shadow
    public abstract List<ManasRace> getRacePool();

    /**
     * Shadowed static bodies are empty here; Mixin binds calls to the menu's own implementations.
     */
    @Shadow
    public static void grantUniqueSkill(Player player) {
    }

    @Shadow
    public static void grantLearningResistance(LivingEntity entity) {
    }

    @Shadow
    public static void reincarnateAsRimuru(ServerPlayer player) {
    }

    /**
     * Runs before the first-login check; setting a return value cancels the original, so its
     * forced Rimuru path is skipped only when every guard below passes.
     */
    @Inject(
            method = "checkForFirstLogin(Lnet/minecraft/server/level/ServerPlayer;)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void tensuraRule2race$openMenuInsteadOfForcedRimuru(ServerPlayer player, CallbackInfoReturnable<Boolean> cir) {
        // Spectators and players who already hold a race fall through to the original method
        // unchanged.
        if (player.isSpectator()) {
            return;
        }

        Races races = RaceAPI.getRaceFrom(player);
        if (!races.getRace().isEmpty()) {
            return;
        }

        if (!player.level().getGameRules().getBoolean(TensuraGameRules.RIMURU_MODE)) {
            // ルールOFFなら何もせず本家処理へ戻す
            return;
        }

        if (player.level().getGameRules().getBoolean(TensuraGameRules.SKILL_BEFORE_RACE)) {
            // 先に人間種を付与する
            races.setRace(TensuraRaces.HUMAN.get(), false, null);
        }

        // 無敵化して転生メニューを開く
        player.setInvulnerable(true);
        // The extra-data writer fills the buffer sent with the open request; learning resistance
        // is granted after the menu opens.
        MenuRegistry.openExtendedMenu(player, tensuraRule2race$createReincarnationProvider(), ReincarnationMenuMixin::tensuraRule2race$writeOpenMenuData);
        grantLearningResistance(player);
        // Returning true cancels the original check.
        cir.setReturnValue(true);
    }

    @Inject(
            method = "getRacePool()Ljava/util/List;",
            at = @At("RETURN"),
            cancellable = true
    )
    private void tensuraRule2race$appendRimuruSelection(CallbackInfoReturnable<List<ManasRace>> cir) {
        // The check reads the racePool field; the local of the same name below shadows it
        // afterwards.
        if (racePool != 0 || !tensuraRule2race$shouldAppendRimuruSelection()) {
            // pool=0以外や、ルール無効時は追加しない
            return;
        }

        List<ManasRace> racePool = new ArrayList<>(cir.getReturnValue());
        racePool.add(RimuruSelectableRace.INSTANCE);
        cir.setReturnValue(racePool);
    }

    @Inject(
            method = "clickMenuButton(Lnet/minecraft/world/entity/player/Player;I)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private void tensuraRule2race$handleRimuruSelection(Player player, int id, CallbackInfoReturnable<Boolean> cir) {
        if (id != -1 && id != -2) {
            // 対象ボタン以外は介入しない
            return;
        }

        if (!tensuraRule2race$isRimuruModeEnabled()) {
            // ルールOFF時は本家動作を優先
            return;
        }

        // Re-reading through getRacePool includes the appended entry, so the stored index can
        // point at Rimuru.
        List<ManasRace> racePool = this.getRacePool();
        int selectedIndex = this.selectedManasRaceIndex.get();
        if (selectedIndex < 0 || selectedIndex >= racePool.size()) {
            // 未選択や範囲外はリム転生処理に入らない
            return;
        }

        if (!(racePool.get(selectedIndex) instanceof RimuruSelectableRace)) {
            // 通常種族選択は本家処理へ任せる
            return;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            // Rimuru選択時は既存のリムル転生処理を使う
            reincarnateAsRimuru(serverPlayer);
        }

        // The return value is set even on the client, where nothing is called, so the original
        // handling is cancelled on both sides.
        cir.setReturnValue(true);
    }

    @Inject(
            method = "clickMenuButton(Lnet/minecraft/world/entity/player/Player;I)Z",
            at = @At("HEAD")
    )
    private void tensuraRule2race$grantUniqueForNormalSelection(Player player, int id, CallbackInfoReturnable<Boolean> cir) {
        if (id != -1) {
            // 対象ボタン以外は介入しない
            return;
        }
        if (!(player instanceof ServerPlayer)) {
            // 固有付与はサーバー側処理のみ
            return;
        }

        Level level = player.level();
        if (!level.getGameRules().getBoolean(TensuraGameRules.RIMURU_MODE)) {
            // ルール無効時は本家処理へ
            return;
        }
        if (!level.getGameRules().getBoolean(TensuraGameRules.SKILL_BEFORE_RACE)) {
            // 本家のSKILL_BEFORE_RACE条件に合わせる
            return;
        }
        if (level.getGameRules().getBoolean(TensuraGameRules.NO_UNIQUE_START)) {
            // 固有スキル無しの開始設定では付与しない
            return;
        }

        // Uses the same bounds and type checks as the Rimuru handler, so both hooks classify a
        // selection identically.
        List<ManasRace> racePool = this.getRacePool();
        int selectedIndex = this.selectedManasRaceIndex.get();
        if (selectedIndex < 0 || selectedIndex >= racePool.size()) {
            // 未選択状態では固有付与しない
            return;
        }
        if (racePool.get(selectedIndex) instanceof RimuruSelectableRace) {
            // Rimuru選択時はリムル転生処理に任せる
            return;
        }

        grantUniqueSkill(player);
    }

    @Unique
    private boolean tensuraRule2race$isRimuruModeEnabled() {
        // Reads the rule through the menu's own player, not the clicking player argument.
        Level level = this.player.level();
        return level.getGameRules().getBoolean(TensuraGameRules.RIMURU_MODE);
    }

    @Unique
    private boolean tensuraRule2race$shouldAppendRimuruSelection() {
        // サーバー側はゲームルールだけ見て追加する
        if (!this.player.level().isClientSide()) {
            return tensuraRule2race$isRimuruModeEnabled();
        }

        // On the client the game rule is not consulted; only a negative customMaxAP adds the
        // entry, and the data writer below includes -1F among its values.
        return this.customMaxAP < 0;
    }

    @Unique
    private static MenuProvider tensuraRule2race$createReincarnationProvider() {
        // A fresh ReincarnationMenu is built on each open, titled by a translatable key.
        MenuConstructor constructor = (containerId, inventory, selectedPlayer) -> new ReincarnationMenu(containerId, inventory, selectedPlayer);
        return new SimpleMenuProvider(constructor, Component.translatable("tensura.reincarnation"));
    }

    @Unique
    private static void tensuraRule2race$writeOpenMenuData(FriendlyByteBuf buffer) {
        // Four values in fixed order and type; whatever reads this buffer must consume them
        // identically, or the client menu is built from misaligned data.
        buffer.writeBoolean(false);
        buffer.writeInt(0);
        buffer.writeFloat(-1F);
        buffer.writeFloat(0F);
    }
}
