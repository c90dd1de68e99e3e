package me.odin.ascendracore;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens for direct player attacks made with a main-hand item that
 * carries an "AscendraElement" tag and applies the element's on-hit
 * effect to the victim:
 *
 *   • fire  →  Ignite the victim for 4 s and add +1 damage.
 *   • ice   →  Slowness III for 3 s and raise the victim's frozen
 *              ticks to at least 200.
 *
 * Custom NPCs are skipped.
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ElementalStrikes {

    /**
     * Passed straight to the ignite call, so this is seconds, unlike the tick-based ice values.
     */
    private static final int FIRE_SECONDS = 4;
    private static final float FIRE_BONUS_DAMAGE = 1.0F;
    /**
     * 60 ticks is 3 s at 20 ticks per second.
     */
    private static final int ICE_SLOW_TICKS = 60;
    /**
     * Amplifier is zero-based: 2 is Slowness III.
     */
    private static final int ICE_SLOW_AMPLIFIER = 2;
    private static final int ICE_FROZEN_TICKS = 200;

    private ElementalStrikes() {}

    /** Particle origin and spread are scaled by the victim's bounding
     *  box so small mobs get tight puffs and large ones get broad
     *  showers. */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        // Effects, particles and sounds are applied only on the server side.
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;
        if (victim instanceof CustomNpcEntity) return;

        Entity attacker = event.getSource().m_7639_();
        if (!(attacker instanceof ServerPlayer player)) return;
        if (!event.getSource().m_276093_(DamageTypes.f_268464_)) return;
        // Together with the attacker check, the player must be both the credited and the direct
        // source of the damage.
        if (event.getSource().m_7640_() != player) return;

        CompoundTag tag = player.m_21205_().m_41783_();
        if (tag == null) return;
        String element = tag.m_128461_(ReforgeSystem.TAG_ELEMENT);
        // An absent or empty element value ends here; values other than "fire" and "ice" fall
        // through both branches and do nothing.
        if (element.isEmpty()) return;

        // Victim-bbox-scaled particle origin + spread.
        double px = victim.m_20185_();
        // Example: a 1.8-tall, 0.6-wide mob gives py = y + 0.99, XZ spread 0.24 and Y spread 0.54;
        // the clamps keep tiny or huge mobs within 0.15–0.7 and 0.2–0.9.
        double py = victim.m_20186_() + Math.max(0.3, victim.m_20206_() * 0.55);
        double pz = victim.m_20189_();
        double pSpreadXZ = Math.max(0.15, Math.min(0.7, victim.m_20205_() * 0.4));
        double pSpreadY  = Math.max(0.2, Math.min(0.9, victim.m_20206_() * 0.3));

        if (ReforgeSystem.ELEMENT_FIRE.equals(element)) {
            victim.m_20254_(FIRE_SECONDS);
            // Adds 1 to this hit's amount as reported by the event.
            event.setAmount(event.getAmount() + FIRE_BONUS_DAMAGE);
            // Three particle layers, each tighter than the last.
            level.m_8767_(ParticleTypes.f_123744_, px, py, pz,
                    14, pSpreadXZ, pSpreadY, pSpreadXZ, 0.04);
            level.m_8767_(ParticleTypes.f_175834_, px, py, pz,
                    8,  pSpreadXZ * 0.7, pSpreadY * 0.7, pSpreadXZ * 0.7, 0.06);
            level.m_8767_(ParticleTypes.f_123756_, px, py, pz,
                    2,  pSpreadXZ * 0.4, pSpreadY * 0.4, pSpreadXZ * 0.4, 0.0);
            // Pitch varies randomly between 1.1 and 1.3 so repeated hits sound less uniform.
            level.m_6263_(null, px, py, pz,
                    SoundEvents.f_11874_, SoundSource.PLAYERS, 0.35f,
                    1.1f + level.f_46441_.m_188501_() * 0.2f);
        } else if (ReforgeSystem.ELEMENT_ICE.equals(element)) {
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ICE_SLOW_TICKS, ICE_SLOW_AMPLIFIER));
            // Taking the max never shortens a freeze the victim already has above 200 ticks.
            victim.m_146917_(Math.max(victim.m_146888_(), ICE_FROZEN_TICKS));
            // Two particle layers plus a pair of sounds.
            level.m_8767_(ParticleTypes.f_175821_, px, py, pz,
                    14, pSpreadXZ, pSpreadY, pSpreadXZ, 0.05);
            level.m_8767_(ParticleTypes.f_123754_, px, py, pz,
                    8,  pSpreadXZ, pSpreadY, pSpreadXZ, 0.08);
            level.m_6263_(null, px, py, pz,
                    SoundEvents.f_11983_, SoundSource.PLAYERS, 0.3f,
                    1.6f + level.f_46441_.m_188501_() * 0.2f);
            level.m_6263_(null, px, py, pz,
                    SoundEvents.f_144205_, SoundSource.PLAYERS, 0.4f, 1.2f);
        }
    }
}
