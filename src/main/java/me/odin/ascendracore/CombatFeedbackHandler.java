/*
 * Plays positional hit and kill sounds and particles on the server when a player is responsible
 * for damaging or killing another living entity. onCriticalHit records, per attacker UUID, which
 * target a critical strike was aimed at and at what game time, and onLivingDamage later consumes
 * that record so the following damage can be voiced as a critical. Hit feedback and kill feedback
 * each have a per-attacker cooldown kept in its own timestamp map. All three maps are pruned on
 * logout and cleared when the server stops. The sound chosen for a hit depends on derived flags:
 * magic, ranged, critical, strong, boss-like and clash.
 */
package me.odin.ascendracore;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CombatFeedbackHandler {
    /**
     * Feedback is skipped while fewer than this many ticks have passed since the attacker's last
     * one: with 2, a hit at tick 100 plays, one at 101 is dropped and one at 102 plays again.
     */
    private static final long HIT_FEEDBACK_COOLDOWN_TICKS = 2L;
    private static final long KILL_FEEDBACK_COOLDOWN_TICKS = 2L;
    /**
     * Base max health at or above which a non-player victim counts as boss-like; for example 150
     * qualifies and 149.5 does not.
     */
    private static final double BOSS_HEALTH_THRESHOLD = 150.0D;
    /**
     * Damage types in the ascendracore:is_magic tag, which isMagic checks alongside the two
     * built-in types.
     */
    private static final TagKey<DamageType> MAGIC_DAMAGE_TYPES = TagKey.m_203882_(
            Registries.f_268580_,
            new ResourceLocation("ascendracore", "is_magic"));
    /**
     * Last game time at which hit feedback played for each attacker, read only by the cooldown
     * check.
     */
    private static final Map<UUID, Long> LAST_HIT_FEEDBACK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_KILL_FEEDBACK = new ConcurrentHashMap<>();
    /**
     * Keyed by attacker UUID; each critical check overwrites the entry, and it is removed when
     * damage feedback reads it, on logout, or at shutdown.
     */
    private static final Map<UUID, CriticalTarget> PENDING_CRITICAL_HITS = new ConcurrentHashMap<>();

    private CombatFeedbackHandler() {
    }

    /**
     * Runs at MONITOR so the result reflects every other listener's decision: ALLOW forces a
     * critical, DEFAULT defers to the vanilla check, and any other result counts as not critical.
     */
    @SubscribeEvent(priority = EventPriority.MONITOR)
    public static void onCriticalHit(CriticalHitEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        boolean critical = event.getResult() == Event.Result.ALLOW
                || (event.getResult() == Event.Result.DEFAULT && event.isVanillaCritical());
        if (critical) {
            PENDING_CRITICAL_HITS.put(
                    player.m_20148_(),
                    new CriticalTarget(event.getTarget().m_20148_(), player.m_284548_().m_46467_()));
        } else {
            // Clearing on a non-critical swing stops an older critical record from being credited
            // to this hit.
            PENDING_CRITICAL_HITS.remove(player.m_20148_());
        }
    }

    /**
     * Cancelled damage is not received, and amounts of zero or less are ignored, so hits that deal
     * nothing make no sound.
     */
    @SubscribeEvent(priority = EventPriority.MONITOR, receiveCanceled = false)
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim.m_9236_() instanceof ServerLevel level) || event.getAmount() <= 0.0F) {
            return;
        }
        ServerPlayer attacker = responsiblePlayer(event.getSource());
        // Self-inflicted damage is ignored, as is any damage where attacker.m_5833_() is true.
        if (attacker == null || attacker == victim || attacker.m_5833_()) {
            return;
        }
        long now = level.m_46467_();
        Long previous = LAST_HIT_FEEDBACK.get(attacker.m_20148_());
        if (previous != null && now - previous < HIT_FEEDBACK_COOLDOWN_TICKS) {
            return;
        }
        LAST_HIT_FEEDBACK.put(attacker.m_20148_(), now);

        boolean magic = isMagic(event.getSource());
        // Melee means the direct entity is the attacker itself, and ranged means the direct entity
        // is an arrow. Both flags are false for magic, and damage that fits neither case gets
        // neither flag.
        boolean melee = !magic && event.getSource().m_7640_() == attacker;
        boolean ranged = !magic && event.getSource().m_7640_() instanceof AbstractArrow;
        // Only damage that passes the cooldown reaches this call, so a pending critical survives
        // suppressed hits until the next audible one.
        boolean critical = consumeCriticalMelee(attacker, victim, event.getSource(), magic, now);
        // Strong means at least 6 damage or 12% of the victim's max health, whichever is larger: a
        // 20-health victim needs 6 (2.4 is below the floor), and a 100-health victim needs 12.
        boolean strong = event.getAmount() >= Math.max(6.0F, victim.m_21233_() * 0.12F);
        boolean boss = isBossLike(victim);
        boolean clash = melee && isClashTarget(victim);
        playHitSound(level, victim, magic, ranged, critical, strong, boss, clash);
    }

    /**
     * True when the stack from m_21205_ is a tiered tool, axe or trident, or when m_21230_() is at
     * least 2; only melee hits ever check this.
     */
    private static boolean isClashTarget(LivingEntity victim) {
        Item held = victim.m_21205_().m_41720_();
        return held instanceof TieredItem || held instanceof AxeItem || held instanceof TridentItem
                || victim.m_21230_() >= 2;
    }

    @SubscribeEvent(priority = EventPriority.MONITOR, receiveCanceled = false)
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (!(victim.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        ServerPlayer attacker = responsiblePlayer(event.getSource());
        if (attacker == null || attacker == victim || attacker.m_5833_()) {
            return;
        }
        long now = level.m_46467_();
        Long previous = LAST_KILL_FEEDBACK.get(attacker.m_20148_());
        if (previous != null && now - previous < KILL_FEEDBACK_COOLDOWN_TICKS) {
            return;
        }
        LAST_KILL_FEEDBACK.put(attacker.m_20148_(), now);

        boolean boss = isBossLike(victim);
        double x = victim.m_20185_();
        // Effects are centred above the entity's position: y adds 55% of the m_20206_ value, with
        // a minimum of 0.35, so 1.8 gives 0.99.
        double y = victim.m_20186_() + Math.max(0.35D, victim.m_20206_() * 0.55D);
        double z = victim.m_20189_();
        // Spreads scale with the body and are clamped: an m_20205_ value of 0.6 gives 0.27
        // horizontally (range 0.2 to 1.0), and an m_20206_ value of 1.8 gives 0.63 vertically
        // (range 0.25 to 1.2).
        double spreadXz = Math.max(0.2D, Math.min(1.0D, victim.m_20205_() * 0.45D));
        double spreadY = Math.max(0.25D, Math.min(1.2D, victim.m_20206_() * 0.35D));

        // Every kill emits the mod's spark particles, 22 for boss-like victims and 14 otherwise;
        // boss kills add a wider spark burst and a second particle type.
        level.m_8767_(KillParticles.KILL_SPARK.get(),
                x, y, z, boss ? 22 : 14, spreadXz, spreadY, spreadXz, 0.16D);
        if (boss) {
            level.m_8767_(KillParticles.BOSS_KILL_SPARK.get(),
                    x, y, z, 36, spreadXz * 1.5D, spreadY * 1.2D, spreadXz * 1.5D, 0.26D);
            level.m_8767_(ParticleTypes.f_123815_, x, y, z, 16, spreadXz * 1.4D, spreadY * 1.2D, spreadXz * 1.4D, 0.10D);
        }

        // Boss kills use a louder, lower primary sound and a different secondary layer than
        // ordinary kills.
        SoundEvent sound = boss ? SoundEvents.f_12513_ : SoundEvents.f_11871_;
        level.m_6263_(null, x, y, z, sound, SoundSource.PLAYERS, boss ? 0.85F : 0.40F, boss ? 0.90F : 1.45F);
        if (boss) {
            level.m_6263_(null, x, y, z, SoundEvents.f_12275_, SoundSource.PLAYERS, 0.70F, 1.10F);
        } else {
            level.m_6263_(null, x, y, z, SoundEvents.f_11686_, SoundSource.PLAYERS, 0.35F, 1.25F);
        }
    }

    /**
     * Drops the player's entries from all three maps so that stale timestamps and critical records
     * do not persist after they leave.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_HIT_FEEDBACK.remove(event.getEntity().m_20148_());
        LAST_KILL_FEEDBACK.remove(event.getEntity().m_20148_());
        PENDING_CRITICAL_HITS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        LAST_HIT_FEEDBACK.clear();
        LAST_KILL_FEEDBACK.clear();
        PENDING_CRITICAL_HITS.clear();
    }

    /**
     * Uses the causing entity rather than the direct one, so a shooter or other owner counts as
     * responsible; anything that is not a ServerPlayer yields null, and no feedback plays.
     */
    private static ServerPlayer responsiblePlayer(DamageSource source) {
        Entity owner = source.m_7639_();
        return owner instanceof ServerPlayer player ? player : null;
    }

    private static boolean isMagic(DamageSource source) {
        return source.m_276093_(DamageTypes.f_268515_)
                || source.m_276093_(DamageTypes.f_268530_)
                || source.m_269533_(MAGIC_DAMAGE_TYPES);
    }

    /**
     * The pending record is removed unconditionally, so every damage event that passes the hit
     * cooldown consumes it. It counts only for non-magic melee damage to the same target within
     * one tick of the critical check; for example, a record made at tick 500 applies at tick 500
     * or 501.
     */
    private static boolean consumeCriticalMelee(
            ServerPlayer attacker,
            LivingEntity victim,
            DamageSource source,
            boolean magic,
            long now) {
        CriticalTarget pending = PENDING_CRITICAL_HITS.remove(attacker.m_20148_());
        return !magic
                && source.m_7640_() == attacker
                && pending != null
                && pending.targetId.equals(victim.m_20148_())
                && now - pending.gameTime <= 1L;
    }

    /**
     * Picks one primary sound by priority (magic, then critical, ranged, strong-or-boss, and
     * plain), then layers extra sounds for critical hits, strong plain melee, strong magic, clash
     * and non-magic boss hits.
     */
    private static void playHitSound(
            ServerLevel level,
            LivingEntity victim,
            boolean magic,
            boolean ranged,
            boolean critical,
            boolean strong,
            boolean boss,
            boolean clash) {
        double x = victim.m_20185_();
        double y = victim.m_20186_();
        double z = victim.m_20189_();
        RandomSource random = level.f_46441_;
        // Pitch offset of (m_188501_() - 0.5) * 0.10, applied only to the primary sound; for
        // example, a draw of 0.9 gives +0.04.
        float drift = (random.m_188501_() - 0.5F) * 0.10F;

        SoundEvent sound;
        float volume;
        float pitch;
        if (magic) {
            sound = SoundEvents.f_144243_;
            volume = strong || boss ? 0.70F : 0.50F;
            pitch = strong ? 0.8F : 1.1F;
        } else if (critical) {
            sound = SoundEvents.f_12514_;
            volume = boss ? 0.80F : 0.65F;
            pitch = boss ? 0.80F : 1.0F;
        } else if (ranged) {
            sound = SoundEvents.f_11686_;
            volume = 0.30F;
            pitch = strong ? 1.15F : 1.4F;
        } else if (strong || boss) {
            sound = SoundEvents.f_12313_;
            volume = boss ? 0.60F : 0.50F;
            pitch = boss ? 0.75F : 0.95F;
        } else {
            sound = SoundEvents.f_12314_;
            volume = 0.40F;
            pitch = 1.1F;
        }

        level.m_6263_(null, x, y, z, sound, SoundSource.PLAYERS, volume, pitch + drift);

        if (critical) {
            level.m_6263_(null, x, y, z, SoundEvents.f_11668_, SoundSource.PLAYERS,
                    0.18F, 1.80F + random.m_188501_() * 0.15F);
            level.m_6263_(null, x, y, z, SoundEvents.f_11871_, SoundSource.PLAYERS, 0.30F, 1.90F);
        } else if (strong && !magic && !ranged) {
            level.m_6263_(null, x, y, z, SoundEvents.f_11668_, SoundSource.PLAYERS,
                    0.12F, 1.90F + random.m_188501_() * 0.10F);
        }
        if (magic && strong) {
            level.m_6263_(null, x, y, z, SoundEvents.f_144050_, SoundSource.PLAYERS, 0.35F, 1.40F);
        }
        if (clash) {
            level.m_6263_(null, x, y, z, SoundEvents.f_12346_, SoundSource.PLAYERS,
                    0.28F, 1.35F + random.m_188501_() * 0.25F);
            level.m_6263_(null, x, y, z, SoundEvents.f_11794_, SoundSource.PLAYERS,
                    0.35F, 1.20F + random.m_188501_() * 0.20F);
        }
        if (boss && !magic) {
            level.m_6263_(null, x, y, z, SoundEvents.f_215778_, SoundSource.PLAYERS, 0.30F, 1.25F);
        }
    }

    /**
     * Besides the fixed boss classes and the health threshold, any entity type whose registry path
     * contains "boss" in any letter case also qualifies; a type with no registry key does not.
     */
    private static boolean isBossLike(LivingEntity entity) {
        // Players never count as bosses by health alone
        if (entity instanceof EnderDragon
                || entity instanceof WitherBoss
                || (!(entity instanceof Player) && baseMaxHealth(entity) >= BOSS_HEALTH_THRESHOLD)) {
            return true;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return id != null && id.m_135815_().toLowerCase(Locale.ROOT).contains("boss");
    }

    private static double baseMaxHealth(LivingEntity entity) {
        AttributeInstance maxHealth = entity.m_21051_(Attributes.f_22276_);
        // The attribute's base value is preferred, so health modifiers do not move a mob across
        // the boss threshold; without the attribute the code falls back to m_21233_().
        return maxHealth == null ? entity.m_21233_() : maxHealth.m_22115_();
    }

    /**
     * Target UUID and game time captured when the critical check ran.
     */
    private record CriticalTarget(UUID targetId, long gameTime) {
    }
}
