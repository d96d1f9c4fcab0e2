// Stand-in for Architectury: opens a menu on the server player and keeps the data written for the client.
package dev.architectury.registry.menu;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public final class MenuRegistry {
    /** The opening data of the last menu, as the client would receive it. */
    public static FriendlyByteBuf lastOpenData;
    private static int nextContainerId;

    private MenuRegistry() {
    }

    public static void openExtendedMenu(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> bufWriter) {
        player.containerMenu = provider.createMenu(++nextContainerId, player.getInventory(), player);
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        bufWriter.accept(buffer);
        lastOpenData = buffer;
    }
}
