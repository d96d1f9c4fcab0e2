// Stand-in for ManasCore: finds an entity's race storage.
package io.github.manasmods.manascore.race.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class RaceAPI {
    private static final Map<UUID, Races> RACES = new ConcurrentHashMap<>();

    private RaceAPI() {
    }

    public static Races getRaceFrom(LivingEntity entity) {
        return RACES.computeIfAbsent(entity.getUUID(), key -> new Races());
    }
}
