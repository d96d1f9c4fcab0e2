// Stand-in for Minecraft: a translatable text component (no language is loaded, so it reads as its key).
package net.minecraft.network.chat;

public record MutableComponent(String getString) implements Component {
}
