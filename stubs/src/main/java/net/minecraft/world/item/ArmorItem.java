// Stand-in for net.minecraft.world.item.ArmorItem (host API), written for this project.
package net.minecraft.world.item;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"), BOOTS(EquipmentSlot.FEET, "boots");
        private final EquipmentSlot slot;
        private final String name;
        Type(EquipmentSlot slot, String name) { this.slot = slot; this.name = name; }
        public EquipmentSlot getSlot() { return slot; }
        public String getName() { return name; }
    }

    protected final ArmorItem.Type type;
    protected final ArmorMaterial material;
    private final int defense;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Properties p) {
        super(p.defaultDurability(material.getDurabilityForType(type)));
        this.material = material; this.type = type; this.defense = material.getDefenseForType(type);
    }
    public ArmorMaterial m_40401_() { return material; }
    public EquipmentSlot m_40402_() { return type.getSlot(); }
    public ArmorItem.Type getType() { return type; }
    public int getDefense() { return defense; }

    @Override public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> m = ArrayListMultimap.create();
        // Only the armor attribute is added in this stub. Minecraft also adds armor toughness and,
        // for materials that have it, knockback resistance.
        if (slot == m_40402_())
            m.put(Attributes.f_22284_, new AttributeModifier(ARMOR_UUIDS[type.ordinal()], "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
        return m;
    }
}
