// Stand-in for Minecraft: an active effect, with or without its HUD icon.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final boolean showIcon;

    public MobEffectInstance(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public boolean showIcon() {
        return showIcon;
    }
}
