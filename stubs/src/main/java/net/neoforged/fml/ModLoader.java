// Stand-in for NeoForge (FML): the host's part of starting a game with mods. It loads the mods found on the
// class path (after the mods their toml orders them after), constructs each @Mod class, registers each
// @EventBusSubscriber class on the game bus, posts the registry events and RegisterKeyMappingsEvent on each
// mod bus and loads each registered config from config/<file>. Mixins are applied by MixinAgent.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.toml.TomlParser;

import io.github.manasmods.tensura.event.TensuraLevelEvents;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.ModFile;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static ModLoader loaded;
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final List<String> report = new ArrayList<>();

    private ModLoader() {
    }

    /** Loads the mods once per JVM; later calls return the same game. */
    public static synchronized ModLoader load(Dist dist) {
        if (loaded == null) {
            loaded = new ModLoader();
            loaded.start(dist);
        }
        return loaded;
    }

    public ModContainer getContainer(String modId) {
        return containers.get(modId);
    }

    /** Reads each registered config from its file in the folder; without a file the defaults hold. */
    public void loadConfigs(Path configDir) {
        for (ModContainer container : containers.values()) {
            for (ModConfig config : container.getConfigs()) {
                Path file = configDir.resolve(config.getFileName());
                config.spec().acceptConfig(Files.exists(file) ? new TomlParser().parse(file, (path, format) -> false) : null);
            }
        }
    }

    private void start(Dist dist) {
        List<ModFile> pending = new ArrayList<>(ModFile.discover());
        while (!pending.isEmpty()) {
            ModFile next = pending.stream()
                    .filter(mod -> mod.loadAfter().stream().noneMatch(after -> pending.stream().anyMatch(other -> other.modId().equals(after))))
                    .findFirst().orElseThrow(() -> new IllegalStateException("Cyclic mod ordering among " + pending));
            pending.remove(next);
            construct(next, dist);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            containers.values().forEach(container -> container.getEventBus().post(new RegisterEvent(registry)));
        }
        if (dist == Dist.CLIENT) {
            containers.values().forEach(container -> {
                for (KeyMapping key : container.getEventBus().post(new RegisterKeyMappingsEvent()).getKeyMappings()) {
                    report.add(container.getModId() + " key mapping " + key.getName() + " in " + key.getCategory());
                }
            });
        }
        loadConfigs(Path.of("config"));
    }

    private void construct(ModFile mod, Dist dist) {
        ModContainer container = new ModContainer(mod.modId(), BusBuilder.builder().build());
        containers.put(mod.modId(), container);
        mod.mixinConfigs().forEach(config -> report.add(mod.modId() + " mixin config " + config));
        try {
            // Common classes (for every side) first, then the side-only ones.
            for (ModFile.AnnotatedClass annotated : mod.classes().stream().sorted(Comparator.comparing(annotated -> -annotated.dists().size())).toList()) {
                if (!annotated.dists().contains(dist)) {
                    continue;
                }
                Class<?> type = Class.forName(annotated.className());
                if (!annotated.isMod()) {
                    NeoForge.EVENT_BUS.register(type);
                    report.add(mod.modId() + " game bus subscriber " + type.getName());
                    continue;
                }
                Constructor<?> constructor = type.getConstructors()[0];
                Object[] arguments = new Object[constructor.getParameterCount()];
                for (int i = 0; i < arguments.length; i++) {
                    Class<?> parameter = constructor.getParameterTypes()[i];
                    arguments[i] = parameter == ModContainer.class ? container : parameter == Dist.class ? dist : container.getEventBus();
                }
                constructor.newInstance(arguments);
                report.add(mod.modId() + " constructed " + type.getName());
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot construct mod " + mod.modId(), exception);
        }
    }

    /** Starts the game as a client (or with "server" as a dedicated server) and prints what each mod registered and hooked. */
    public static void main(String[] args) {
        ModLoader loader = load(args.length > 0 && args[0].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT);
        for (String modId : loader.containers.keySet()) {
            System.out.println("== " + modId);
            loader.report.stream().filter(line -> line.startsWith(modId + " ")).forEach(line -> System.out.println("  " + line.substring(modId.length() + 1)));
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
                for (ResourceLocation id : registry.entries().keySet()) {
                    if (id.getNamespace().equals(modId)) {
                        System.out.println("  registered " + registry.key().location().getPath() + " " + id);
                    }
                }
            }
            for (ModConfig config : loader.containers.get(modId).getConfigs()) {
                System.out.println("  config " + config.getFileName() + " with " + config.spec().getValues().size() + " values");
            }
        }
        System.out.println("Tensura chunk tick listeners: " + TensuraLevelEvents.CHUNK_TICK_POST.listeners().size());
    }
}
