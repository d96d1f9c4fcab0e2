// Stand-in for Tensura: the slime race.
package io.github.manasmods.tensura.race.slime;

import io.github.manasmods.manascore.race.api.ManasRace;

import net.minecraft.resources.ResourceLocation;

public class SlimeRace extends ManasRace {
    public SlimeRace() {
        super(ResourceLocation.fromNamespaceAndPath("tensura", "slime"));
    }
}
