// Stand-in for net.minecraft.world.entity.boss.wither.WitherBoss (host API), written for this project.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Adds a nether star to death drops but has none of the game's attacks.
 */
public class WitherBoss extends Monster {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); f_21364_ = 50; }
    @Override public MobType m_6336_() { return MobType.f_21641_; }
    @Override protected void deathLootInternal(net.minecraft.world.damagesource.DamageSource source, java.util.List<net.minecraft.world.item.ItemStack> out) {
        out.add(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.NETHER_STAR));
    }
}
