// Stand-in for Tensura: its game rules.
package io.github.manasmods.tensura.world;

import net.minecraft.world.level.GameRules;

public final class TensuraGameRules {
    public static final GameRules.Key RIMURU_MODE = new GameRules.Key("rimuruMode", false);
    public static final GameRules.Key SKILL_BEFORE_RACE = new GameRules.Key("skillBeforeRace", false);
    public static final GameRules.Key NO_UNIQUE_START = new GameRules.Key("noUniqueStart", false);

    private TensuraGameRules() {
    }
}
