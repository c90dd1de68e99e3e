// Stand-in for net.minecraft.world.SimpleContainer (host API), written for this project.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;
    public int changeCount;
    public SimpleContainer(int size) { items = NonNullList.m_122780_(size, ItemStack.f_41583_); }
    public int m_6643_() { return items.size(); }
    public boolean m_7983_() { for (ItemStack s : items) if (!s.m_41619_()) return false; return true; }
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_; }
    public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41777_(); int n = Math.min(count, s.m_41613_()); out.m_41764_(n); s.m_41774_(n);
        if (s.m_41619_()) items.set(slot, ItemStack.f_41583_);
        m_6596_(); return out;
    }
    public ItemStack m_8016_(int slot) { ItemStack s = m_8020_(slot); if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.f_41583_); return s; }
    /**
     * Stores the stack as given; the game's version trims it to the stack limit.
     */
    public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); m_6596_(); }
    /**
     * Only counts calls; the game's version also notifies listeners.
     */
    public void m_6596_() { changeCount++; }
    public void m_6211_() { for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_); m_6596_(); }
}
