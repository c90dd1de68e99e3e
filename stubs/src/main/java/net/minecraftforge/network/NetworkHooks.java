// Stand-in for net.minecraftforge.network.NetworkHooks (host API), written for this project.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import java.util.Collections;
import java.util.Map;
import java.util.OptionalInt;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public class NetworkHooks {
    // Menu types made by IForgeMenuType.create, with the factory that reads the extra data on the client.
    public static final Map<MenuType<?>, IContainerFactory<?>> FACTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private NetworkHooks() {}

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> {});
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    // Server: the provider makes the menu for the player. Client (when this player is the local one): the menu
    // type's factory reads the extra data and the registered screen opens, as on receipt of the open packet.
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraDataWriter.accept(buf);
        player.openExtraData = buf;
        try {
            player.m_5893_(containerSupplier);
        } finally {
            player.openExtraData = null;
        }
    }

    // Called by ServerPlayer.m_5893_ for every menu it opens.
    public static void showOnClient(ServerPlayer player, MenuProvider containerSupplier, int windowId, FriendlyByteBuf buf) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null || !mc.f_91074_.m_20148_().equals(player.m_20148_())) return;
        MenuType<?> type = player.f_36096_.m_6772_();
        IContainerFactory<?> factory = FACTORIES.get(type);
        mc.execute(() -> {
            var local = Minecraft.m_91087_().f_91074_;
            if (local == null) return;
            AbstractContainerMenu menu = factory != null ? factory.create(windowId, local.m_150109_(), buf) : type.create(windowId, local.m_150109_());
            MenuScreens.open(type, menu, containerSupplier.m_5446_());
        });
    }
}
