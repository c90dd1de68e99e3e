// Stand-in for net.minecraft.world.entity.projectile.AbstractArrow (host API), written for this project.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }
    public void m_36781_(double damage) { baseDamage = damage; }
    public double m_36789_() { return baseDamage; }
    /**
     * In this stub, a speed below 1 still counts as 1, and there is no critical bonus, pierce or
     * knockback. Minecraft scales base damage by the full speed.
     */
    public boolean hitInternal(Entity target) {
        Entity owner = m_19749_();
        DamageSource src = m_269291_().arrow(this, owner == null ? this : owner);
        boolean hit = target.m_6469_(src, (float) Math.ceil(baseDamage * Math.max(1.0, m_20184_().m_82553_())));
        if (hit) m_146870_();
        return hit;
    }
}
