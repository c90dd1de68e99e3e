// Stand-in for net.minecraft.world.entity.Mob (host API), written for this project.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected LookControl f_21365_;
    protected int f_21364_;
    private boolean persistenceRequired;
    private boolean noAi;
    @Nullable private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() { }
    public GoalSelector goalSelectorInternal() { return f_21345_; }
    public LookControl m_21563_() { return f_21365_; }
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public boolean m_21525_() { return noAi; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    public int xpRewardInternal() { return f_21364_; }

    @Nullable public LivingEntity m_5448_() { return target; }
    public void m_6710_(@Nullable LivingEntity newTarget) {
        LivingChangeTargetEvent ev = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        this.target = ev.getNewTarget();
    }

    /**
     * This skips Minecraft's leash and name tag handling and goes straight to the mob's own
     * interaction.
     */
    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return m_6084_() ? m_6071_(player, hand) : InteractionResult.PASS;
    }
    /**
     * This deals only the attack damage value, with no enchantment bonus, knockback or fire aspect
     * as in Minecraft.
     */
    public boolean m_7327_(net.minecraft.world.entity.Entity target) {
        AttributeInstance dmg = m_21051_(Attributes.f_22281_);
        return dmg != null && target.m_6469_(m_269291_().mobAttack(this), (float) dmg.m_22135_());
    }
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override public void m_8119_() {
        super.m_8119_();
        if (!noAi && f_21365_ != null) f_21365_.m_8128_();
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }
}
