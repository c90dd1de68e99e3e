// Stand-in for net.minecraftforge.items.ItemStackHandler (host API), written for this project.
package net.minecraftforge.items;

import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    protected NonNullList<ItemStack> stacks;
    private Predicate<ItemStack> valid = s -> true;

    public ItemStackHandler(int size) { stacks = NonNullList.m_122780_(size, ItemStack.f_41583_); }
    /**
     * Forge has no such setter; its isItemValid is true unless a subclass overrides it.
     */
    public ItemStackHandler withValidator(Predicate<ItemStack> p) { valid = p; return this; }

    @Override public int getSlots() { return stacks.size(); }
    @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
    /**
     * Forge calls onContentsChanged after each change here and in insertItem and extractItem; this
     * stub has no such hook.
     */
    public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }
    @Override public int getSlotLimit(int slot) { return 64; }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return valid.test(stack); }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack cur = stacks.get(slot);
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
        if (!cur.m_41619_()) { if (!ItemStack.isSameItemSameTags(cur, stack)) return stack; limit -= cur.m_41613_(); }
        if (limit <= 0) return stack;
        int n = Math.min(limit, stack.m_41613_());
        if (!simulate) stacks.set(slot, cur.m_41619_() ? stack.copyWithCount(n) : cur.copyWithCount(cur.m_41613_() + n));
        return n == stack.m_41613_() ? ItemStack.f_41583_ : stack.copyWithCount(stack.m_41613_() - n);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack cur = stacks.get(slot);
        if (amount <= 0 || cur.m_41619_()) return ItemStack.f_41583_;
        int n = Math.min(amount, cur.m_41613_());
        if (!simulate) stacks.set(slot, n == cur.m_41613_() ? ItemStack.f_41583_ : cur.copyWithCount(cur.m_41613_() - n));
        return cur.copyWithCount(n);
    }
}
