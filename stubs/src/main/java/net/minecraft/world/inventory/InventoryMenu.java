// Stand-in for net.minecraft.world.inventory.InventoryMenu (host API), written for this project.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        SimpleContainer craft = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) m_38897_(new Slot(craft, i, 0, 0));
        // In this stub the armor slots are plain slots that accept any item. Minecraft's armor
        // slots accept only gear that fits that slot.
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addPlayerSlots(this, inventory, 84);
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    static void addPlayerSlots(AbstractContainerMenu menu, Inventory inventory, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) menu.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) menu.m_38897_(new Slot(inventory, col, 8 + col * 18, top + 58));
    }

    @Override public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), original = stack.m_41777_();
        boolean moved = index >= 9 && index < 36 ? m_38903_(stack, 36, 45, false)
                : index >= 36 && index < 45 ? m_38903_(stack, 9, 36, false) : m_38903_(stack, 9, 45, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        return original;
    }

    @Override public boolean m_6875_(Player player) { return true; }
}
