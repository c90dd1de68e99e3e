// Stand-in for net.minecraft.world.inventory.MenuType (host API), written for this project.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.registries.ForgeRegistries;

public class MenuType<T extends AbstractContainerMenu> {
    /**
     * Only the anvil type is declared here and the constructor takes no feature flag set, unlike
     * vanilla's MenuType.
     */
    public static final MenuType<AnvilMenu> ANVIL = reg("anvil", AnvilMenu::new);
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    private static <T extends AbstractContainerMenu> MenuType<T> reg(String id, MenuSupplier<T> s) {
        MenuType<T> t = new MenuType<>(s);
        ForgeRegistries.MENU_TYPES.register(new ResourceLocation("minecraft", id), t);
        return t;
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
