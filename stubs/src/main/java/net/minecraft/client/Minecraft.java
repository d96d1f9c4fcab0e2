// Stand-in for Minecraft: the client, with its player, level, options, font, window and integrated server.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final Font font = new Font();
    private final Window window = new Window();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public static class Options {
        public boolean hideGui;
    }

    public static class Window {
        public int getGuiScaledWidth() {
            // Fixed at 427 in this stub; Minecraft derives the scaled width from the window's size
            // and GUI scale.
            return 427;
        }
    }
}
