// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (host API), written for this project.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;
    public final List<ItemStack> lastSlots = new ArrayList<>();
    public int broadcastCount;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) { this.menuType = menuType; this.f_38840_ = containerId; }

    public MenuType<?> m_6772_() { if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type"); return menuType; }

    protected Slot m_38897_(Slot slot) { slot.index = f_38839_.size(); f_38839_.add(slot); return slot; }
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    /**
     * This stub only snapshots slot items and counts calls. Minecraft sends changed slots to a
     * synchronizer.
     */
    public void m_38946_() {
        broadcastCount++;
        lastSlots.clear();
        for (Slot s : f_38839_) lastSlots.add(s.m_7993_().m_41777_());
    }

    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack == null ? ItemStack.f_41583_ : stack; }

    public boolean m_6366_(Player player, int buttonId) { return false; }
    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);

    public void m_6877_(Player player) {
        if (!carried.m_41619_()) { giveBack(player, carried); carried = ItemStack.f_41583_; }
    }

    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) giveBack(player, container.m_8016_(i));
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (stack.m_41619_()) return;
        Inventory inv = player.m_150109_();
        if (!inv.m_36054_(stack) && !stack.m_41619_()) player.m_36176_(stack, false);
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack cur = slot.m_7993_();
                if (cur.m_41619_() || !ItemStack.isSameItemSameTags(cur, stack)) continue;
                int max = slot.m_5866_(cur);
                int room = max - cur.m_41613_();
                if (room <= 0) continue;
                int n = Math.min(room, stack.m_41613_());
                stack.m_41774_(n); cur.m_41764_(cur.m_41613_() + n); slot.m_6654_(); moved = true;
            }
        }
        if (!stack.m_41619_()) {
            for (int k = 0; k < end - start; k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                if (slot.m_6657_() || !slot.m_5857_(stack)) continue;
                slot.m_5852_(stack.split(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }

    public void clicked(int slotId, int button, ClickType type, Player player) { m_150399_(slotId, button, type, player); }

    /**
     * In this stub, CLONE, QUICK_CRAFT and PICKUP_ALL do nothing. A slot id outside the list, such
     * as the -999 used for clicks outside the window, returns at once. Minecraft handles these,
     * dropping the carried stack on an outside PICKUP.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        switch (type) {
            case QUICK_MOVE -> {
                ItemStack r = m_7648_(player, slotId);
                while (!r.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), r)) r = m_7648_(player, slotId);
            }
            case PICKUP -> pickup(slot, button, player);
            case SWAP -> {
                Inventory inv = player.m_150109_();
                ItemStack held = inv.m_8020_(button), in = slot.m_7993_();
                if (!held.m_41619_() && !slot.m_5857_(held)) return;
                if (!in.m_41619_() && !slot.m_8010_(player)) return;
                inv.m_6836_(button, in.m_41777_());
                slot.m_5852_(held.m_41777_());
                if (!in.m_41619_()) slot.m_142406_(player, in);
            }
            case THROW -> {
                if (!carried.m_41619_() || !slot.m_6657_() || !slot.m_8010_(player)) return;
                ItemStack out = slot.m_6201_(button == 0 ? 1 : slot.m_7993_().m_41613_());
                slot.m_142406_(player, out);
                player.m_36176_(out, true);
            }
            default -> { }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack in = slot.m_7993_();
        if (carried.m_41619_()) {
            if (in.m_41619_() || !slot.m_8010_(player)) return;
            int n = button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2;
            carried = slot.m_6201_(n);
            slot.m_142406_(player, carried);
        } else if (in.m_41619_()) {
            if (!slot.m_5857_(carried)) return;
            int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried));
            slot.m_5852_(carried.split(n));
        } else if (ItemStack.isSameItemSameTags(in, carried)) {
            if (!slot.m_5857_(carried)) return;
            int n = Math.min(Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - in.m_41613_()), carried.m_41613_());
            if (n > 0) { carried.m_41774_(n); in.m_41764_(in.m_41613_() + n); slot.m_6654_(); }
        } else if (slot.m_5857_(carried) && slot.m_8010_(player) && carried.m_41613_() <= slot.m_5866_(carried)) {
            ItemStack old = in;
            slot.m_5852_(carried);
            carried = old;
            slot.m_142406_(player, old);
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }
}
