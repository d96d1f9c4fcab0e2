// Stand-in for Minecraft: a living entity with head and body rotation and active effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float yHeadRot;
    public float yBodyRot;
    private final List<MobEffectInstance> activeEffects = new ArrayList<>();

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects;
    }

    /**
     * Always appends and returns true; the game merges effects of the same kind and may refuse
     * one.
     */
    public boolean addEffect(MobEffectInstance effect) {
        return activeEffects.add(effect);
    }
}
