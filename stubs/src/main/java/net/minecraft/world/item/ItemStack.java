// Stand-in for net.minecraft.world.item.ItemStack (host API), written for this project.
package net.minecraft.world.item;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds an item, a count and an optional tag. EMPTY, a null item, Items.f_41852_ and any count of
 * zero or less all read as empty, with count 0 and Items.f_41852_ as the item. Unlike Forge, no
 * capabilities are kept and no attribute modifier event is posted.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    public static final ItemStack EMPTY = f_41583_;
    private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }
    public ItemStack(ItemLike item, int count, @Nullable CompoundTag tag) { this(item, count); this.tag = tag == null ? null : tag.m_6426_(); }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public Item getItem() { return m_41720_(); }
    public boolean is(Item i) { return m_41720_() == i; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public int getCount() { return m_41613_(); }
    public void m_41764_(int c) { if (this != f_41583_) count = c; }
    public void setCount(int c) { m_41764_(c); }
    public void grow(int n) { m_41764_(count + n); }
    public void m_41774_(int n) { grow(-n); }
    public void shrink(int n) { m_41774_(n); }
    public ItemStack split(int n) { int k = Math.min(n, count); ItemStack c = copyWithCount(k); m_41774_(k); return c; }
    public int m_41741_() { return m_41720_().getMaxStackSize(); }
    public int getMaxStackSize() { return m_41741_(); }
    public boolean isStackable() { return m_41741_() > 1 && (!m_41763_() || !isDamaged()); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }
    public ItemStack copy() { return m_41777_(); }
    public ItemStack m_255036_(int n) { return copyWithCount(n); }
    public ItemStack copyWithCount(int n) { if (m_41619_()) return f_41583_; ItemStack c = m_41777_(); c.m_41764_(n); return c; }

    @Nullable public CompoundTag m_41783_() { return tag; }
    public CompoundTag getTag() { return tag; }
    public boolean hasTag() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public CompoundTag getOrCreateTag() { return m_41784_(); }
    public void m_41751_(@Nullable CompoundTag t) { if (this != f_41583_) tag = t; }
    public void setTag(@Nullable CompoundTag t) { m_41751_(t); }

    public boolean m_41763_() { return !m_41619_() && item.m_41465_() && (tag == null || !tag.m_128471_("Unbreakable")); }
    public boolean isDamageableItem() { return m_41763_(); }
    public boolean isDamaged() { return m_41763_() && m_41773_() > 0; }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public int getDamageValue() { return m_41773_(); }
    public void m_41721_(int d) { if (this != f_41583_) m_41784_().m_128405_("Damage", Math.max(0, d)); }
    public void setDamageValue(int d) { m_41721_(d); }
    public int m_41776_() { return m_41720_().getMaxDamage(); }
    public int getMaxDamage() { return m_41776_(); }

    /**
     * A custom name is read as plain literal text in this stub, whereas the game parses it as JSON
     * component text.
     */
    public Component m_41786_() {
        if (tag != null && tag.m_128441_("display")) {
            CompoundTag d = tag.m_128469_("display");
            if (d.m_128441_("Name")) return Component.m_237113_(d.m_128461_("Name"));
        }
        return m_41720_().getName(this);
    }
    public Component getHoverName() { return m_41786_(); }
    public ItemStack setHoverName(@Nullable Component name) {
        if (name == null) { if (tag != null) tag.m_128469_("display").m_128473_("Name"); }
        else { CompoundTag d = m_41784_().m_128469_("display"); d.m_128359_("Name", name.getString()); tag.m_128365_("display", d); }
        return this;
    }
    public boolean hasCustomHoverName() { return tag != null && tag.m_128469_("display").m_128441_("Name"); }
    public boolean hasFoil() { return m_41720_().m_5812_(this); }
    public Rarity getRarity() { return m_41720_().rarity; }

    public void m_41643_(Attribute attribute, AttributeModifier mod, @Nullable EquipmentSlot slot) {
        CompoundTag t = m_41784_();
        if (!t.m_128425_("AttributeModifiers", 9)) t.m_128365_("AttributeModifiers", new ListTag());
        ListTag list = t.m_128437_("AttributeModifiers", 10);
        CompoundTag e = new CompoundTag();
        ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
        e.m_128359_("AttributeName", id == null ? "" : id.toString());
        e.m_128359_("Name", mod.m_22214_());
        e.m_128347_("Amount", mod.m_22218_());
        e.m_128405_("Operation", mod.m_22217_().ordinal());
        e.m_128362_("UUID", mod.m_22209_());
        if (slot != null) e.m_128359_("Slot", slotName(slot));
        list.add(e);
    }
    public void addAttributeModifier(Attribute a, AttributeModifier m, @Nullable EquipmentSlot s) { m_41643_(a, m, s); }

    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot) {
        if (tag == null || !tag.m_128425_("AttributeModifiers", 9)) return m_41720_().getAttributeModifiers(slot, this);
        Multimap<Attribute, AttributeModifier> out = ArrayListMultimap.create();
        for (Tag t : tag.m_128437_("AttributeModifiers", 10)) {
            if (!(t instanceof CompoundTag e)) continue;
            if (e.m_128441_("Slot") && !e.m_128461_("Slot").equals(slotName(slot))) continue;
            ResourceLocation id = ResourceLocation.m_135820_(e.m_128461_("AttributeName"));
            Attribute a = id == null ? null : ForgeRegistries.ATTRIBUTES.getValue(id);
            if (a == null || !e.m_128403_("UUID")) continue;
            AttributeModifier.Operation[] ops = AttributeModifier.Operation.values();
            // An Operation number past the last constant is mapped to the last operation here,
            // whereas the game drops an entry it cannot load.
            out.put(a, new AttributeModifier(e.m_128342_("UUID"), e.m_128461_("Name"), e.m_128459_("Amount"), ops[Math.min(e.m_128451_("Operation"), ops.length - 1)]));
        }
        return out;
    }

    static String slotName(EquipmentSlot s) { return s.name().toLowerCase(java.util.Locale.ROOT).replace("_", ""); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag); }
    public static boolean matches(ItemStack a, ItemStack b) { return a.m_41613_() == b.m_41613_() && isSameItemSameTags(a, b); }

    public CompoundTag save(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Count is written as an int here; the game writes it as a byte.
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }
    public static ItemStack of(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item it = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (it == null || it == Items.f_41852_) return f_41583_;
        ItemStack s = new ItemStack(it, in.m_128451_("Count"));
        if (in.m_128425_("tag", 10)) s.tag = in.m_128469_("tag").m_6426_();
        return s;
    }

    @Override public String toString() { return m_41613_() + " " + ForgeRegistries.ITEMS.getKey(m_41720_()); }
}
