// Stand-in for Minecraft: a GUI screen.
package net.minecraft.client.gui.screens;

public class Screen {
}
