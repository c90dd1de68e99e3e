// Stand-in for net.minecraft.world.item.TieredItem (host API), written for this project.
package net.minecraft.world.item;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Tier supplies the default durability and a damage bonus. Unlike the game's sword and digger
 * items, this class gives only a main-hand attack damage modifier, with no attack speed modifier,
 * and none at all when the base damage is zero or below.
 */
public class TieredItem extends Item {
    private final Tier tier;
    protected final float attackDamage;

    public TieredItem(Tier tier, Properties p) { this(tier, 0, p); }
    protected TieredItem(Tier tier, float baseDamage, Properties p) {
        super(p.defaultDurability(tier.getUses()));
        this.tier = tier;
        this.attackDamage = baseDamage <= 0 ? 0 : baseDamage + tier.getAttackDamageBonus();
    }
    public Tier getTier() { return tier; }

    @Override public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> m = ArrayListMultimap.create();
        if (slot == EquipmentSlot.MAINHAND && attackDamage > 0)
            m.put(Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION));
        return m;
    }
}
