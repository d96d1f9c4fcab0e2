// Stand-in for Minecraft: a mob; finalizeSpawn records the spawn type, as NeoForge does.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private MobSpawnType spawnType;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public Object finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType, Object spawnGroupData) {
        this.spawnType = spawnType;
        return spawnGroupData;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }
}
