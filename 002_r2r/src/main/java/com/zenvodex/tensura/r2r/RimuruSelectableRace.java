/*
 * Defines a single slime-based race object that stands for Rimuru in the reincarnation list. It
 * reports its own registry id under this mod's namespace and its own translatable name and
 * description keys.
 */
package com.zenvodex.tensura.r2r;

import io.github.manasmods.tensura.race.slime.SlimeRace;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

// 論理上リムルを扱う疑似的な種族定義
public final class RimuruSelectableRace extends SlimeRace {
    /**
     * This one instance is appended to the race pool, and a selection is recognised by instanceof,
     * so the private constructor keeps it the only instance.
     */
    public static final RimuruSelectableRace INSTANCE = new RimuruSelectableRace();

    private RimuruSelectableRace() {}

    @Override
    public ResourceLocation getRegistryName() {
        return ResourceLocation.fromNamespaceAndPath(Tensurarule2race.MODID, "rimuru");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("race.tensura_rule2race.rimuru");
    }

    @Override
    public MutableComponent getRaceDescription() {
        return Component.translatable("race.tensura_rule2race.rimuru.description");
    }
}
