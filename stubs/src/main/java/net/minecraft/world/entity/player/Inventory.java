// Stand-in for net.minecraft.world.entity.player.Inventory (host API), written for this project.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Holds 36 main, 4 armor and 1 offhand slots as one flat range 0 to 40, so slot 38 becomes armor
 * index 2 after 36 is subtracted; negative or larger slots read as empty. Adding tops up matching
 * main stacks in order, then fills empty main slots, and returns whether all of it fit; unlike the
 * game, it never tries the selected slot or the offhand first.
 */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) { this.f_35978_ = player; }

    public static int m_36059_() { return 9; }
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    public int m_36050_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }
    public boolean m_36054_(ItemStack stack) { return m_36040_(-1, stack); }
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (slot >= 0) { f_35974_.set(slot, stack.m_41777_()); stack.m_41764_(0); return true; }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack have = f_35974_.get(i);
            if (have.m_41619_() || !ItemStack.isSameItemSameTags(have, stack)) continue;
            int room = Math.min(have.m_41741_(), m_6893_()) - have.m_41613_();
            if (room <= 0) continue;
            int n = Math.min(room, stack.m_41613_());
            have.m_41764_(have.m_41613_() + n); stack.m_41774_(n);
        }
        while (!stack.m_41619_()) {
            int free = m_36050_();
            if (free < 0) break;
            int n = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack put = stack.m_41777_(); put.m_41764_(n);
            f_35974_.set(free, put); stack.m_41774_(n);
        }
        m_6596_();
        return stack.m_41619_();
    }
    public void m_150079_(ItemStack stack) {
        m_36054_(stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack.m_41777_(), false);
        stack.m_41764_(0);
    }
    public void m_36057_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) if (list.get(i) == stack) { list.set(i, ItemStack.f_41583_); return; }
    }
    public ItemStack m_36052_(int index) { return f_35975_.get(index); }
    public void m_36071_() {
        for (NonNullList<ItemStack> list : compartments)
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.m_41619_()) { f_35978_.m_36176_(s, true); list.set(i, ItemStack.f_41583_); }
            }
    }
    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_() && ItemStack.isSameItemSameTags(s, stack)) return true;
        return false;
    }
    public int m_18947_(net.minecraft.world.item.Item item) {
        int n = 0;
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (s.m_41720_() == item) n += s.m_41613_();
        return n;
    }

    private NonNullList<ItemStack> listFor(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) { if (slot[0] < list.size()) return list; slot[0] -= list.size(); }
        return null;
    }
    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }
    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false;
        return true;
    }
    public ItemStack m_8020_(int slot) { int[] s = { slot }; NonNullList<ItemStack> l = slot < 0 ? null : listFor(s); return l == null ? ItemStack.f_41583_ : l.get(s[0]); }
    public ItemStack m_7407_(int slot, int count) {
        int[] s = { slot }; NonNullList<ItemStack> l = slot < 0 ? null : listFor(s);
        if (l == null || l.get(s[0]).m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack have = l.get(s[0]);
        int n = Math.min(count, have.m_41613_());
        ItemStack out = have.m_41777_(); out.m_41764_(n); have.m_41774_(n);
        if (have.m_41619_()) l.set(s[0], ItemStack.f_41583_);
        m_6596_();
        return out;
    }
    public ItemStack m_8016_(int slot) {
        int[] s = { slot }; NonNullList<ItemStack> l = slot < 0 ? null : listFor(s);
        if (l == null) return ItemStack.f_41583_;
        ItemStack have = l.get(s[0]); l.set(s[0], ItemStack.f_41583_); return have;
    }
    public void m_6836_(int slot, ItemStack stack) {
        int[] s = { slot }; NonNullList<ItemStack> l = slot < 0 ? null : listFor(s);
        if (l != null) { l.set(s[0], stack); m_6596_(); }
    }
    public void m_6596_() { timesChanged++; }
    public int m_36072_() { return timesChanged; }
    public boolean m_6542_(Player player) { return !f_35978_.m_213877_(); }
    public void m_6211_() { for (NonNullList<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_); }
}
