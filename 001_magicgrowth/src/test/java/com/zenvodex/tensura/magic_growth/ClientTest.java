package com.zenvodex.tensura.magic_growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenvodex.tensura.magic_growth.world.EntityMagiculeInfluenceSavedData;

import io.github.manasmods.tensura.storage.chunk.ChunkStorage;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

// Jobs 7 and 8: the magicule debug HUD and the config screen.
class ClientTest {
    private final Minecraft minecraft = Minecraft.getInstance();

    /**
     * Clicks the key the given number of times and runs one client tick so the clicks are seen. It
     * then renders the HUD once and returns each drawn line as its y followed by its text. Every
     * line must end exactly at x 421, so the text is right-aligned.
     */
    private List<String> pressAndRender(int presses) {
        for (int press = 0; press < presses; press++) {
            KeyMapping.click(297);
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        GuiGraphics graphics = NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics())).getGuiGraphics();
        return graphics.drawnTexts.stream().map(text -> {
            assertEquals(421, text.x() + minecraft.font.width(text.text()));
            return text.y() + " " + text.text();
        }).toList();
    }

    @Test
    void keyPressTogglesTheHudShowingThePlayersChunk() {
        ServerLevel serverLevel = new ServerLevel(TestWorld.newDimension(), new DimensionDataStorage());
        MinecraftServer server = new MinecraftServer();
        server.addLevel(serverLevel);
        minecraft.setSingleplayerServer(server);
        minecraft.level = new ClientLevel(serverLevel.dimension());
        LocalPlayer player = new LocalPlayer(minecraft.level);
        // Block x -20 and z 40 lie in chunk (-2, 2), since -20 / 16 rounds down to -2 and 40 / 16
        // to 2; that is the chunk seeded below.
        player.moveTo(-20, 64, 40, 0.0F, 0.0F);
        minecraft.player = player;
        ChunkStorage storage = TestWorld.chunkStorage(serverLevel, -2, 2, 1234.5, 5000);
        storage.setRegenerationRate(2.25);
        EntityMagiculeInfluenceSavedData data = EntityMagiculeInfluenceSavedData.get(serverLevel.getDataStorage());
        data.setChunkTargetMaxBonus(new ChunkPos(-2, 2), 300);
        data.setChunkCurrentMaxBonus(new ChunkPos(-2, 2), 120);

        // The HUD starts hidden, and one press shows seven lines ten pixels apart from y 6. Two
        // more presses toggle it off and on again.
        assertEquals(List.of(), pressAndRender(0));
        assertEquals(List.of("6 Magicule Debug", "16 Chunk: -2, 2", "26 Current: 1234.5", "36 Max: 5000.0", "46 Regen: 2.25",
                "56 Target Bonus: 300", "66 Current Bonus: 120"), pressAndRender(1));
        assertEquals(7, pressAndRender(2).size());

        // Below the visible status-effect icons: 28 + 2 * 33 for three, 28 + 6 * 22 for seven.
        player.addEffect(new MobEffectInstance(false));
        // The counts add up: the first pass adds three visible effects and the second four more,
        // seven in all. The invisible effect added first never moves the HUD, and the header's y
        // is the icon offset plus 6.
        for (int[] icons : new int[][] {{3, 100}, {4, 166}}) {
            for (int icon = 0; icon < icons[0]; icon++) {
                player.addEffect(new MobEffectInstance(true));
            }
            assertEquals(icons[1] + " Magicule Debug", pressAndRender(0).get(0));
        }
        // Hiding the GUI stops drawing without clearing the toggle, so the next press turns the
        // HUD off rather than on.
        minecraft.options.hideGui = true;
        assertEquals(List.of(), pressAndRender(0));
        minecraft.options.hideGui = false;
        assertEquals(List.of(), pressAndRender(1));
    }

    @Test
    void configScreenShowsEveryEntryButTheWhitelist() {
        IConfigScreenFactory factory = TestWorld.loadMods().getContainer(TensuraMagicGrowth.MODID).getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        List<String> entries = ((ConfigurationScreen) factory.createScreen(minecraft, null)).getEntries();
        // The screen lists one entry per config value except a single left-out one, and entries
        // are dotted section.key paths with the geode chance first.
        assertEquals(Config.SPEC.getValues().size() - 1, entries.size());
        assertEquals("magic_geode.magicOreGeodeGenerationChance", entries.get(0));
        assertFalse(entries.contains("mob_spawn.magiculeMobReplacementWhitelist"));
    }
}
