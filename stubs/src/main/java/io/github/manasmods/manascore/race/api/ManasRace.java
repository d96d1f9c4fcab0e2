// Stand-in for ManasCore: a race with its id, name and description.
package io.github.manasmods.manascore.race.api;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class ManasRace {
    private final ResourceLocation id;

    public ManasRace(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getRegistryName() {
        return id;
    }

    public MutableComponent getName() {
        return Component.translatable("race." + id.getNamespace() + "." + id.getPath());
    }

    public MutableComponent getRaceDescription() {
        return Component.translatable("race." + id.getNamespace() + "." + id.getPath() + ".description");
    }
}
