/*
 * Adds a config screen and a toggleable magicule debug panel on the client. The constructor
 * registers the key mapping and the screen factory. The static listeners share one flag: each
 * client tick flips it on key presses. When the flag is set, each GUI render reads chunk values
 * through MagiculeChunkHelper, and in singleplayer it also reads bonus values from the integrated
 * server's saved data. It draws them at the top right, below any effect icons.
 */
package com.zenvodex.tensura.magic_growth;

import com.mojang.blaze3d.platform.InputConstants;
import com.zenvodex.tensura.magic_growth.util.MagiculeChunkHelper;
import com.zenvodex.tensura.magic_growth.world.EntityMagiculeInfluenceSavedData;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = TensuraMagicGrowth.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = TensuraMagicGrowth.MODID, value = Dist.CLIENT)
public class TensuraMagicGrowthClient {
    private static final String KEY_CATEGORY = "key.categories.tensura_magic_growth";
    /**
     * The default binding is the F8 key. Players can rebind it under this mod's key
     * category.
     */
    private static final KeyMapping TOGGLE_MAGICULE_DEBUG_HUD = new KeyMapping(
            "key.tensura_magic_growth.toggle_magicule_debug_hud",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_F8,
            KEY_CATEGORY);
    /**
     * This flag starts false on each launch and is never saved; onClientTick writes it and
     * onRenderGui reads it.
     */
    private static boolean magiculeDebugHudVisible;

    public TensuraMagicGrowthClient(ModContainer container) {
        var modEventBus = container.getEventBus();
        if (modEventBus != null) {
            modEventBus.addListener(TensuraMagicGrowthClient::registerKeyMappings);
        }
        // Registers the config screen and hides the mob replacement whitelist entry from it.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (minecraft, parent) -> new ConfigurationScreen(container, parent, (context, key, original) -> {
                    // Builds the dotted path of the entry, so keylist ["mob_spawn"] with key
                    // "magiculeMobReplacementWhitelist" gives
                    // "mob_spawn.magiculeMobReplacementWhitelist", and top-level keys use the key
                    // alone. Returning null hides only that entry from the screen, while its value
                    // stays in the config.
                    String fullKey = context.keylist().isEmpty() ? key : String.join(".", context.keylist()) + "." + key;
                    if ("mob_spawn.magiculeMobReplacementWhitelist".equals(fullKey)) {
                        return null;
                    }
                    return original;
                }));
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // Drains every queued press, so two presses landing in one tick toggle twice and leave the
        // flag unchanged.
        while (TOGGLE_MAGICULE_DEBUG_HUD.consumeClick()) {
            magiculeDebugHudVisible = !magiculeDebugHudVisible;
        }
    }

    @SubscribeEvent
    static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Draws nothing before a world is joined, while F1 hides the GUI, or while the panel is
        // off.
        if (player == null || minecraft.level == null || minecraft.options.hideGui || !magiculeDebugHudVisible) {
            return;
        }

        BlockPos blockPos = player.blockPosition();
        ChunkPos chunkPos = new ChunkPos(blockPos);
        double currentMagicule = MagiculeChunkHelper.getCurrentMagicule(minecraft.level, blockPos);
        double maxMagicule = MagiculeChunkHelper.getCurrentMaxMagicule(minecraft.level, blockPos);
        double regeneration = MagiculeChunkHelper.getCurrentMagiculeRegeneration(minecraft.level, blockPos);
        // The bonuses stay 0 on a remote server, because only an integrated server exposes its
        // saved data here.
        int targetBonus = 0;
        int currentBonus = 0;

        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server != null) {
            // Uses the level matching the client player's dimension; a null result leaves the
            // bonuses at 0.
            ServerLevel serverLevel = server.getLevel(player.level().dimension());
            if (serverLevel != null) {
                EntityMagiculeInfluenceSavedData savedData = EntityMagiculeInfluenceSavedData.get(serverLevel.getDataStorage());
                targetBonus = savedData.getChunkTargetMaxBonus(chunkPos);
                currentBonus = savedData.getChunkCurrentMaxBonus(chunkPos);
            }
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int rightX = minecraft.getWindow().getGuiScaledWidth() - 6;
        int y = 6 + getRightHudOffset(player);
        y = drawRightAligned(guiGraphics, "Magicule Debug", rightX, y, 0xFFFFFF, minecraft);
        y = drawRightAligned(guiGraphics, "Chunk: " + chunkPos.x + ", " + chunkPos.z, rightX, y, 0xE0E0E0, minecraft);
        y = drawRightAligned(guiGraphics, String.format("Current: %.1f", currentMagicule), rightX, y, 0xE0E0E0, minecraft);
        y = drawRightAligned(guiGraphics, String.format("Max: %.1f", maxMagicule), rightX, y, 0xE0E0E0, minecraft);
        y = drawRightAligned(guiGraphics, String.format("Regen: %.2f", regeneration), rightX, y, 0xE0E0E0, minecraft);
        y = drawRightAligned(guiGraphics, "Target Bonus: " + targetBonus, rightX, y, 0xE0E0E0, minecraft);
        drawRightAligned(guiGraphics, "Current Bonus: " + currentBonus, rightX, y, 0xE0E0E0, minecraft);
    }

    /**
     * Returns how far down the panel starts so it clears the visible effect icons, 0 when there
     * are none. Spacing is 33 up to five icons, then 132 / (n - 1) in integer division: 3 icons
     * give 28 + 2 * 33 = 94, 5 give 160, 7 give 28 + 6 * 22 = 160, and 8 give 154.
     */
    private static int getRightHudOffset(Player player) {
        int visibleEffectCount = 0;
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (effect.showIcon()) {
                visibleEffectCount++;
            }
        }

        if (visibleEffectCount == 0) {
            return 0;
        }

        int spacing = visibleEffectCount > 5 ? 132 / (visibleEffectCount - 1) : 33;
        return 28 + (visibleEffectCount - 1) * spacing;
    }

    /**
     * Subtracting the text width makes each string end at rightX; returning y + 10 gives the next
     * line's top, which lets onRenderGui chain the calls.
     */
    private static int drawRightAligned(GuiGraphics guiGraphics, String text, int rightX, int y, int color, Minecraft minecraft) {
        int x = rightX - minecraft.font.width(text);
        guiGraphics.drawString(minecraft.font, text, x, y, color, true);
        return y + 10;
    }

    private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_MAGICULE_DEBUG_HUD);
    }
}
