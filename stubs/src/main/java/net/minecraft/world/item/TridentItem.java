// Stand-in for net.minecraft.world.item.TridentItem (host API), written for this project.
package net.minecraft.world.item;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Gives the game's +8 main-hand attack damage but leaves out its attack speed modifier.
 */
public class TridentItem extends Item {
    public TridentItem(Properties p) { super(p); }
    @Override public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(net.minecraft.world.entity.EquipmentSlot slot) {
        Multimap<Attribute, AttributeModifier> m = ArrayListMultimap.create();
        if (slot == EquipmentSlot.MAINHAND) m.put(Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Tool modifier", 8.0, AttributeModifier.Operation.ADDITION));
        return m;
    }
}
