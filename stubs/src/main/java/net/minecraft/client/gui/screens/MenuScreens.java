// Stand-in for net.minecraft.client.gui.screens.MenuScreens (host API), written for this project.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    static { m_96206_(MenuType.ANVIL, AnvilScreen::new); }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // A repeated type replaces the earlier factory here, while the game rejects a duplicate
        // registration with an exception.
        SCREENS.put(type, factory);
    }

    public static boolean has(MenuType<?> type) { return SCREENS.containsKey(type); }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Screen open(MenuType<?> type, T menu, Component title) {
        ScreenConstructor<T, ?> factory = (ScreenConstructor<T, ?>) SCREENS.get(type);
        Minecraft mc = Minecraft.m_91087_();
        if (factory == null || mc == null || mc.f_91074_ == null) return null;
        mc.f_91074_.f_36096_ = menu;
        Screen screen = factory.m_96214_(menu, mc.f_91074_.m_150109_(), title);
        mc.m_91152_(screen);
        return screen;
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
