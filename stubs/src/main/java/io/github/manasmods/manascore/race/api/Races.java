// Stand-in for ManasCore: the race an entity holds.
package io.github.manasmods.manascore.race.api;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public class Races {
    private ManasRace race;

    public Optional<ManasRace> getRace() {
        return Optional.ofNullable(race);
    }

    public void setRace(ManasRace race, boolean evolution, Component message) {
        this.race = race;
    }
}
