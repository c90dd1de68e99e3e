package me.odin.ascendracore;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Caps how much damage a single hit can deal to high-HP non-player entities,
 * as a share of the victim's max HP.
 *
 * • Entities with at least HP_THRESHOLD max HP take at most CAP_PERCENT of
 * their max HP per hit
 * • Magic damage is first multiplied by MAGIC_DAMAGE_MULT, then capped at
 * MAGIC_CAP_PERCENT of max HP instead
 * • Players are excluded
 * • One damage type is never capped
 * • Runs at LOWEST so it clamps the final number after the other handlers
 */
public final class AscendraDamageCap {
    /** Entities below this max HP are left untouched. */
    private static final double HP_THRESHOLD = 500.0;

        /** Cap on any single hit: 5% of the entity's max HP. */
    private static final double CAP_PERCENT = 0.05;
    /** Magic hits are multiplied by MAGIC_DAMAGE_MULT and capped at this share of max HP. */
    private static final double MAGIC_CAP_PERCENT = 0.10;
    private static final float MAGIC_DAMAGE_MULT = 1.20f;


    /**
     * LOWEST priority lets the cap see the amount after other handlers, including
     * CombatBalanceSystem's boosts and Bushido, have scaled it, so nothing raises a hit past the
     * cap afterwards.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        // This damage type is never capped.
        if (event.getSource().m_276093_(DamageTypes.f_286979_)) return;
        if (entity instanceof Player) return;

        double maxHp = entity.m_21233_();
        // Example: 1000 max HP gives a normal cap of 50 and a magic cap of 100; an entity with 400
        // max HP is left alone.
        if (maxHp < HP_THRESHOLD) return;

        boolean isMagic = event.getSource().m_276093_(DamageTypes.f_268515_)
            || event.getSource().m_276093_(DamageTypes.f_268530_);
        float amount = event.getAmount();
        if (isMagic) {
            // The multiplier applies even when the hit stays under the cap, so magic gains 20%
            // against these targets: a 40 hit becomes 48.
            amount *= MAGIC_DAMAGE_MULT;
            float magicCap = (float) (maxHp * MAGIC_CAP_PERCENT);
            if (amount > magicCap) amount = magicCap;
        } else {
            float cap = (float) (maxHp * CAP_PERCENT);
            if (amount > cap) amount = cap;
        }
        event.setAmount(amount);
    }
}
