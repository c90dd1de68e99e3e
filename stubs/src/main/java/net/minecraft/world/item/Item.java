// Stand-in for net.minecraft.world.item.Item (host API), written for this project.
package net.minecraft.world.item;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import org.jetbrains.annotations.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Copies stack size, durability, rarity and fire resistance from Properties. Unlike the game, the
 * tooltip hook does nothing, and default attribute modifiers come back as a new empty mutable
 * multimap on every call.
 */
public class Item implements ItemLike {
    /**
     * These UUIDs are derived from fixed names here, not the game's hard-coded constant values.
     */
    protected static final java.util.UUID BASE_ATTACK_DAMAGE_UUID = uuid("attack_damage");
    protected static final java.util.UUID[] ARMOR_UUIDS = {uuid("armor_head"), uuid("armor_chest"), uuid("armor_legs"), uuid("armor_feet")};
    final int maxStackSize, maxDamage;
    final Rarity rarity;
    final boolean fireResistant;

    public Item(Properties p) { maxStackSize = p.maxStackSize; maxDamage = p.maxDamage; rarity = p.rarity; fireResistant = p.fireResistant; }

    private static java.util.UUID uuid(String n) { return java.util.UUID.nameUUIDFromBytes(("standin:" + n).getBytes(java.nio.charset.StandardCharsets.UTF_8)); }

    @Override public Item m_5456_() { return this; }
    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public boolean m_41465_() { return maxDamage > 0; }
    public boolean m_5812_(ItemStack stack) { return stack.m_41783_() != null && stack.m_41783_().m_128425_("Enchantments", 9) && !stack.m_41783_().m_128437_("Enchantments", 10).isEmpty(); }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}
    public Rarity getRarity(ItemStack stack) { return rarity; }
    public String getDescriptionId() { ResourceLocation id = ForgeRegistries.ITEMS.getKey(this); return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'); }
    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
    public Component getName(ItemStack stack) { return Component.m_237115_(getDescriptionId(stack)); }
    public Component getDescription() { return Component.m_237115_(getDescriptionId()); }

    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) { return ArrayListMultimap.create(); }
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return getDefaultAttributeModifiers(slot); }

    @Override public String toString() { ResourceLocation id = ForgeRegistries.ITEMS.getKey(this); return id == null ? getClass().getSimpleName() : id.m_135815_(); }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        public Properties m_41487_(int n) { if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack."); maxStackSize = n; return this; }
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
        public Properties durability(int d) { maxDamage = d; maxStackSize = 1; return this; }
        public Properties defaultDurability(int d) { return maxDamage == 0 ? durability(d) : this; }
        public Properties fireResistant() { fireResistant = true; return this; }
    }
}
