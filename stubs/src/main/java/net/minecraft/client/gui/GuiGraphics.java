// Stand-in for Minecraft: GUI drawing; it keeps each drawn text so a run can read the screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<DrawnText> drawnTexts = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnTexts.add(new DrawnText(text, x, y, color));
        return x + font.width(text);
    }

    public record DrawnText(String text, int x, int y, int color) {
    }
}
