// Stand-in for NeoForge: the generated config screen; it walks each config spec of the mod section by
// section and keeps every entry that the filter does not drop.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final List<String> entries = new ArrayList<>();

    public ConfigurationScreen(ModContainer container, Screen parent, Filter filter) {
        for (ModConfig config : container.getConfigs()) {
            for (ModConfigSpec.ConfigValue<?> value : config.spec().getValues()) {
                List<String> path = value.getPath();
                Element shown = filter.filterEntry(new Context(path.subList(0, path.size() - 1)), path.get(path.size() - 1),
                        new Element(String.join(".", path)));
                if (shown != null) {
                    entries.add(shown.key());
                }
            }
        }
    }

    /** The dotted keys of the entries the screen shows. */
    public List<String> getEntries() {
        return entries;
    }

    @FunctionalInterface
    public interface Filter {
        Element filterEntry(Context context, String key, Element original);
    }

    public record Context(List<String> keylist) {
    }

    public record Element(String key) {
    }
}
