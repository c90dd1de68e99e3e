// Stand-in for net.minecraft.world.inventory.AnvilMenu (host API), written for this project.
package net.minecraft.world.inventory;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends AbstractContainerMenu {
    public final ContainerLevelAccess access;
    private final SimpleContainer inputs = new SimpleContainer(3);

    public AnvilMenu(int containerId, Inventory inventory) { this(containerId, inventory, ContainerLevelAccess.f_39287_); }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId);
        this.access = access;
        for (int i = 0; i < 3; i++) m_38897_(new Slot(inputs, i, 20 + 40 * i, 40));
        InventoryMenu.addPlayerSlots(this, inventory, 84);
    }

    /**
     * Shift-clicking never moves anything in this stub, unlike Minecraft's anvil, which moves
     * items between inputs, result and inventory.
     */
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    @Override public boolean m_6875_(Player player) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_204336_(BlockTags.f_13033_)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    @Override public void m_6877_(Player player) {
        super.m_6877_(player);
        access.m_39292_((level, pos) -> m_150411_(player, inputs));
    }
}
