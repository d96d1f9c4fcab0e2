// Stand-in for Minecraft: the built-in registries, in the order the game fills them.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", "air"));
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, null);
    public static final Registry<PlacementModifierType<?>> PLACEMENT_MODIFIER_TYPE = new Registry<>(Registries.PLACEMENT_MODIFIER_TYPE, null);
    /** Blocks before items, as the game posts its registry events. */
    public static final List<Registry<?>> REGISTRIES = List.of(BLOCK, ITEM, ENTITY_TYPE, PLACEMENT_MODIFIER_TYPE);

    private BuiltInRegistries() {
    }
}
