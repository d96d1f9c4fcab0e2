// Stand-in for Tensura: its mod class, registering the blocks and entity types that the add-ons use.
package io.github.manasmods.tensura;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("tensura")
public class Tensura {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("tensura");
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "tensura");

    public Tensura(IEventBus modEventBus) {
        BLOCKS.register("magic_ore", () -> new Block(BlockBehaviour.Properties.of().strength(3.0F)));
        BLOCKS.register("deepslate_magic_ore", () -> new Block(BlockBehaviour.Properties.of().strength(4.5F)));
        for (String name : List.of("orc", "orc_lord", "black_spider", "knight_spider", "slime", "metal_slime",
                "supermassive_slime", "lesser_daemon", "greater_daemon", "arch_daemon")) {
            ENTITY_TYPES.register(name, () -> new EntityType<Mob>(Mob::new));
        }
        BLOCKS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
    }
}
