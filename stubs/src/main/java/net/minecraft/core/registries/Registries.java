// Stand-in for Minecraft: the keys of the registries the mods use.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

public final class Registries {
    public static final ResourceKey<Registry<Block>> BLOCK = key("block");
    public static final ResourceKey<Registry<Item>> ITEM = key("item");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPE = key("entity_type");
    public static final ResourceKey<Registry<PlacementModifierType<?>>> PLACEMENT_MODIFIER_TYPE = key("worldgen/placement_modifier_type");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String name) {
        ResourceLocation root = ResourceLocation.fromNamespaceAndPath("minecraft", "root");
        return ResourceKey.create(root, ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}
