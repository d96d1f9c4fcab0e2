// Stand-in for Tensura: its registered races.
package io.github.manasmods.tensura.registry.race;

import java.util.function.Supplier;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.tensura.race.slime.SlimeRace;

import net.minecraft.resources.ResourceLocation;

public final class TensuraRaces {
    private static final ManasRace HUMAN_RACE = new ManasRace(ResourceLocation.fromNamespaceAndPath("tensura", "human"));
    private static final ManasRace GOBLIN_RACE = new ManasRace(ResourceLocation.fromNamespaceAndPath("tensura", "goblin"));
    private static final ManasRace SLIME_RACE = new SlimeRace();
    public static final Supplier<ManasRace> HUMAN = () -> HUMAN_RACE;
    public static final Supplier<ManasRace> GOBLIN = () -> GOBLIN_RACE;
    public static final Supplier<ManasRace> SLIME = () -> SLIME_RACE;

    private TensuraRaces() {
    }
}
