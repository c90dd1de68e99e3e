// Stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes (host API), written for this project.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/**
 * Only four entity types have entries here, and any other type gets fresh living-entity defaults,
 * a fallback the game lacks.
 */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    static {
        SUPPLIERS.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
        SUPPLIERS.put(EntityType.f_20501_, Zombie.m_34328_().m_22265_());
        SUPPLIERS.put(EntityType.f_20565_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 200.0).m_22265_());
        SUPPLIERS.put(EntityType.f_20496_, Mob.m_21552_().m_22268_(Attributes.f_22276_, 300.0).m_22268_(Attributes.f_22284_, 4.0).m_22265_());
    }
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        return s != null ? s : LivingEntity.m_21183_().m_22265_();
    }
    public static boolean m_22301_(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
