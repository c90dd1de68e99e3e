/*
 * Gives hostile server-side mobs a lasting level based on the play time of nearby players. It
 * turns that level into health, damage and loot multipliers kept in the mob's persistent NBT.
 * Forge events drive the flow: config loads before the server starts, and levels are assigned when
 * a mob joins a level, when it targets a player, and by a periodic scan around each player. Damage
 * and drop events then read the stored multipliers. applyLevel is the one path that writes level,
 * multipliers, attribute modifiers and the prefixed name, and disableFor reverses them; config and
 * boss IDs are volatile statics replaced whole by loadConfig.
 */
package me.odin.ascendracore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Config-driven level scaling. Hostile mobs (or mobs targeting a player) get a
 * level once, stored in their persistent NBT. The level is
 * <code>1 + highestNearbyPlayerPlayTime / minutesPerLevel</code>, capped at
 * {@link #MAX_LEVEL}.
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MobLevelSystem {
    public static final int MIN_LEVEL = 1;
    /**
     * Hard upper bound; determineLevel, stored-level reads and bonus rule unlock levels are all
     * clamped into MIN_LEVEL..MAX_LEVEL.
     */
    public static final int MAX_LEVEL = 125;
    /**
     * Every level label starts with this text, and hasLevelName and extractOriginalName recognise
     * labels only by it, so changing it leaves earlier labels unrecognised.
     */
    public static final String LEVEL_NAME_PREFIX = "[Lv. ";

    /**
     * Keys in the mob's persistent data; the original name is kept as serialized component JSON so
     * it can be restored when levelling is removed.
     */
    private static final String TAG_LEVEL = "AscendraMobLevel";
    private static final String TAG_ORIGINAL_NAME = "AscendraMobOriginalName";
    private static final String TAG_ORIGINAL_NAME_VISIBLE = "AscendraMobOriginalNameVisible";
    private static final String TAG_HEALTH_MULTIPLIER = "AscendraMobLevelHealthMultiplier";
    private static final String TAG_DAMAGE_MULTIPLIER = "AscendraMobLevelDamageMultiplier";
    private static final String TAG_LOOT_MULTIPLIER = "AscendraMobLevelLootMultiplier";
    /**
     * Unlike the keys above, this one lives on the player, inside the persisted sub-tag, not on a
     * mob.
     */
    private static final String TAG_DEATH_PENALTY_LEVELS = "AscendraDeathPenaltyLevels";

    /**
     * Name-based UUIDs come out the same on every run, so applying a level again replaces the
     * earlier modifier instead of adding a second one.
     */
    private static final UUID HEALTH_MODIFIER_UUID = UUID.nameUUIDFromBytes("ascendracore:mob_level_health".getBytes(StandardCharsets.UTF_8));
    private static final UUID DAMAGE_MODIFIER_UUID = UUID.nameUUIDFromBytes("ascendracore:mob_level_damage".getBytes(StandardCharsets.UTF_8));
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("ascendracore_mob_levels.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Fixed caps that bound the work and item count of a single drop or bonus pass, whatever the
     * config says.
     */
    private static final int MAX_DROPS_TO_SCALE = 256;
    private static final int MAX_EXTRA_STACKS_PER_DROP = 16;
    private static final int MAX_EXTRA_DROP_STACKS_TOTAL = 256;
    private static final int MAX_BONUS_RULES = 128;
    private static final int MAX_BONUS_ROLLS_PER_RULE = 8;
    private static final int MAX_BONUS_STACKS = 32;
    private static final int MAX_FILTER_VALUES_PER_RULE = 256;
    private static final int MAX_BOSS_IDS = 512;
    /**
     * 40 ticks, so each player triggers one scan every two seconds.
     */
    private static final int DEFERRED_ASSIGNMENT_INTERVAL_TICKS = 20 * 2;
    /**
     * The scan uses the smaller of this and the configured radius, so a large config radius does
     * not enlarge the periodic box search.
     */
    private static final double DEFERRED_SCAN_RADIUS = 64.0D;

    /**
     * Readers such as applyLevel copy this into a local once, so a single call sees one consistent
     * config even if loadConfig replaces it meanwhile.
     */
    private static volatile Config config = new Config();
    /**
     * Defaults in effect until loadConfig replaces them with the normalized IDs from the file.
     */
    private static volatile Set<String> bossEntityIds = Set.of("minecraft:ender_dragon", "minecraft:wither");

    private MobLevelSystem() {
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Runs before worlds load, so mobs joining at startup are judged against the file config
        // and not only the built-in defaults.
        loadConfig();
    }

    /**
     * Lowest priority, so this runs after higher-priority listeners have acted on the joining
     * entity.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel) || !(event.getEntity() instanceof Mob mob)) return;
        if (mob instanceof CustomNpcEntity) return;
        // A mob that is no longer eligible loses any earlier levelling. disableFor must run before
        // the level tag is removed, because it restores the saved name only while that tag is
        // still present.
        if (!isEligible(mob)) {
            if (mob.getPersistentData().m_128425_(TAG_LEVEL, Tag.f_178206_)) {
                disableFor(mob);
                mob.getPersistentData().m_128473_(TAG_LEVEL);
            } else if (hasLevelName(mob)) {
                Component original = extractOriginalName(mob.m_7770_());
                mob.m_6593_(original);
                mob.m_20340_(false);
            }
            return;
        }
        if (!mob.getPersistentData().m_128425_(TAG_LEVEL, Tag.f_178206_)
                && serverLevel.m_7654_().m_6846_().m_11314_().isEmpty()) {
            // Do not permanently level a server-start mob preload when nobody
            // is playing; active per-player scans assign the level from that
            // player's play time.
            return;
        }
        // Mobs that already have a level are processed again on every join, so their multipliers
        // and modifiers follow the current config while the stored level stays fixed.
        applyLevel(serverLevel, mob);
    }

    private static boolean isEligible(Mob mob) {
        // Eligible means either an Enemy implementation or a mob whose current target is a player,
        // so a passive mob qualifies only while it is targeting one.
        return mob instanceof Enemy || mob.m_5448_() instanceof Player;
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Only mobs without a level, switching to a server player, on the server side and with the
        // system enabled.
        if (!(event.getEntity() instanceof Mob mob) || mob instanceof CustomNpcEntity
                || !(mob.m_9236_() instanceof ServerLevel serverLevel) || !(event.getNewTarget() instanceof ServerPlayer)
                || mob.getPersistentData().m_128425_(TAG_LEVEL, Tag.f_178206_) || !config.enabled) return;
        // Passing false keeps the current health ratio instead of refilling. A mob at 10/20 with a
        // 1.5 health multiplier ends at 15/30, so a mob already in a fight is not healed.
        applyLevel(serverLevel, mob, false);
    }

    /** When a player dies their effective level is lowered for future spawns. */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Penalties accrue only while the system is on and the configured per-death penalty is
        // positive.
        if (!(event.getEntity() instanceof ServerPlayer player) || !config.enabled || config.death_penalty_levels <= 0.0D) {
            return;
        }
        // The persisted sub-tag is used because Forge carries it across respawn. When the sub-tag
        // is absent, the read returns a detached empty tag, so it must be put back explicitly
        // afterwards.
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        // A negative stored value counts as 0 before adding. With the defaults of 2 per death and
        // a cap of 10, the total reaches 10 after five deaths and stays there.
        double total = Math.min(config.max_death_penalty_levels,
                Math.max(0.0D, persisted.m_128459_(TAG_DEATH_PENALTY_LEVELS)) + config.death_penalty_levels);
        persisted.m_128347_(TAG_DEATH_PENALTY_LEVELS, total);
        player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END phase only, and only on ticks where the player's tick count is a multiple of 40,
        // which spreads scans across players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % DEFERRED_ASSIGNMENT_INTERVAL_TICKS != 0 || !config.enabled) return;
        double scanRadius = Math.min(config.nearby_player_radius, DEFERRED_SCAN_RADIUS);
        ServerLevel level = player.m_284548_();
        // Finds unlevelled eligible mobs inside the player's bounding box grown by the radius.
        // Each level still comes from determineLevel, which looks at every player near the mob and
        // not just this one.
        level.m_6443_(Mob.class, player.m_20191_().m_82400_(scanRadius),
                        mob -> !(mob instanceof CustomNpcEntity) && isEligible(mob)
                                && !mob.getPersistentData().m_128425_(TAG_LEVEL, Tag.f_178206_))
                .forEach(mob -> applyLevel(level, mob));
    }

    private static void applyLevel(ServerLevel serverLevel, Mob mob) {
        applyLevel(serverLevel, mob, true);
    }

    /**
     * Assigns or refreshes a mob's level and every effect derived from it. healNewlyAssigned only
     * decides whether a first assignment fills health to the new maximum.
     */
    private static void applyLevel(ServerLevel serverLevel, Mob mob, boolean healNewlyAssigned) {
        Config cfg = config;
        // With the system disabled, a mob being processed has any earlier scaling stripped
        // instead.
        if (!cfg.enabled) {
            disableFor(mob);
            return;
        }

        CompoundTag data = mob.getPersistentData();
        boolean newlyAssigned = !data.m_128425_(TAG_LEVEL, Tag.f_178206_);
        int level;
        if (newlyAssigned) {
            // The original name is saved before applyLevelName overwrites it, so disableFor and
            // later relabels can recover it.
            level = determineLevel(serverLevel, mob, cfg);
            data.m_128405_(TAG_LEVEL, level);
            rememberOriginalName(mob, data);
        } else {
            // A stored level outside the range is clamped and written back; for example, 300
            // becomes 125.
            level = Mth.m_14045_(data.m_128451_(TAG_LEVEL), MIN_LEVEL, MAX_LEVEL);
            if (data.m_128451_(TAG_LEVEL) != level) data.m_128405_(TAG_LEVEL, level);
            // The name is saved again when no string entry exists yet, or when the mob carries a
            // custom name without the level prefix, so the label is rebuilt around that name.
            if (!data.m_128425_(TAG_ORIGINAL_NAME, Tag.f_178201_)
                    || (mob.m_8077_() && !hasLevelName(mob))) {
                rememberOriginalName(mob, data);
            }
        }

        boolean boss = isConfiguredBoss(mob);
        // At level 51 with the defaults, health is 1 + 0.02 × 50 = 2.0, or 2.7 for a configured
        // boss, under the 4.0 cap. Damage is 1 + 0.008 × 50 = 1.4, and loot is 1 + 0.0125 × 50 =
        // 1.625.
        double healthMultiplier = calculateMultiplier(cfg.health_per_level, cfg.max_health_multiplier, cfg.boss_multiplier, level, boss);
        double damageMultiplier = calculateMultiplier(cfg.damage_per_level, cfg.max_damage_multiplier, cfg.boss_multiplier, level, boss);
        double lootMultiplier = calculateMultiplier(cfg.loot_per_level, cfg.max_loot_multiplier, cfg.boss_multiplier, level, boss);
        // Stored so that the hurt and drop listeners and lootMultiplierFor can read the values
        // without recomputing them.
        data.m_128347_(TAG_HEALTH_MULTIPLIER, healthMultiplier);
        data.m_128347_(TAG_DAMAGE_MULTIPLIER, damageMultiplier);
        data.m_128347_(TAG_LOOT_MULTIPLIER, lootMultiplier);

        applyHealthModifier(mob, healthMultiplier, newlyAssigned && healNewlyAssigned);
        applyModifier(mob.m_21051_(Attributes.f_22281_), DAMAGE_MODIFIER_UUID, "ascendracore_mob_level_damage", damageMultiplier);
        // Relabelling comes last, once the original name is safely stored.
        applyLevelName(mob, data, level);
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Direct melee hits from mobs with an attack damage attribute are
        // already scaled by the attribute modifier; this scales projectiles,
        // indirect damage and mobs without that attribute.
        if (event.getEntity().m_9236_().m_5776_() || !config.enabled
                || !(event.getSource().m_7639_() instanceof Mob mob)
                || mob instanceof CustomNpcEntity) return;

        // The indirect case covers a projectile or any source whose direct entity differs from the
        // attacking mob. A null direct entity counts as a direct hit.
        Entity direct = event.getSource().m_7640_();
        boolean projectileOrIndirect = direct != null && direct != mob;
        boolean hasAttackAttribute = mob.m_21051_(Attributes.f_22281_) != null;
        if (!projectileOrIndirect && hasAttackAttribute) return;

        // An unlevelled mob reads 0 here and is skipped by the check below. An arrow dealing 4.0
        // from a mob with a 1.4 multiplier becomes 5.6.
        double multiplier = mob.getPersistentData().m_128459_(TAG_DAMAGE_MULTIPLIER);
        if (!Double.isFinite(multiplier) || multiplier <= 1.0D) return;
        event.setAmount(safeScaledDamage(event.getAmount(), multiplier));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        // Adds the configured level-gated bonus drops for levelled mobs.
        if (event.getEntity().m_9236_().m_5776_() || !config.enabled
                || !(event.getEntity() instanceof Mob mob) || mob instanceof CustomNpcEntity || !event.isRecentlyHit()
                || event.getSource().m_7639_() instanceof FakePlayer) return;
        // Bonus drops need a stored level; without one the event is left untouched.
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128425_(TAG_LEVEL, Tag.f_178206_)) return;
        int level = Mth.m_14045_(data.m_128451_(TAG_LEVEL), MIN_LEVEL, MAX_LEVEL);
        double multiplier = data.m_128459_(TAG_LOOT_MULTIPLIER);
        // Missing, NaN or sub-1 loot multipliers fall back to 1, so bonus counts are never scaled
        // down.
        if (!Double.isFinite(multiplier) || multiplier < 1.0D) multiplier = 1.0D;
        addBonusDrops(mob, event.getDrops(), level, multiplier, config);
    }

    /**
     * Scales the drops of configured bosses by the combined difficulty and
     * level loot multiplier, spawning extra item entities where needed.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onBossDrops(LivingDropsEvent event) {
        // Runs at LOW priority, before the bonus-drop listener at LOWEST, so bonus items added
        // there are not scaled again here.
        if (event.getEntity().m_9236_().m_5776_()
                || !(event.getEntity() instanceof Mob mob) || !isConfiguredBoss(mob)
                || !event.isRecentlyHit() || event.getSource().m_7639_() instanceof FakePlayer) return;

        // Product of the difficulty factor and the stored level loot multiplier. The tolerance
        // above 1 skips multipliers that are 1 apart from rounding error.
        double multiplier = Ascendracore.getDifficultyLootMultiplier(mob) * lootMultiplierFor(mob);
        if (!Double.isFinite(multiplier) || multiplier <= 1.000000001D) return;

        Collection<ItemEntity> drops = event.getDrops();
        List<ItemEntity> extras = new ArrayList<>();
        for (ItemEntity drop : new ArrayList<>(drops)) {
            if (drop == null || drop.m_32055_().m_41619_()) continue;
            // scaleLootStacks changes the count of the stack it receives in place. The entity's
            // own stack therefore becomes the first result, and only later results need new
            // entities.
            ObjectArrayList<ItemStack> single = new ObjectArrayList<>();
            single.add(drop.m_32055_());
            ObjectArrayList<ItemStack> scaled = scaleLootStacks(single, multiplier, mob.m_217043_());
            // An empty result means the stack was scaled to zero, so the entity is discarded here
            // and dropped from the collection by the removeIf below.
            if (scaled.isEmpty()) {
                drop.m_146870_();
                continue;
            }
            for (int i = 1; i < scaled.size(); i++) {
                // Extra stacks spawn at the source drop's position with a 10-tick pickup delay.
                ItemEntity extra = new ItemEntity(mob.m_9236_(), drop.m_20185_(), drop.m_20186_(), drop.m_20189_(), scaled.get(i));
                extra.m_32010_(10);
                extras.add(extra);
            }
        }
        // Discarded entities are removed first, then the new ones are appended, so the event ends
        // with only live drops.
        drops.removeIf(itemEntity -> !itemEntity.m_6084_());
        drops.addAll(extras);
    }

    public static boolean isConfiguredBossEntity(Entity entity) {
        return entity instanceof Mob mob && !(mob instanceof CustomNpcEntity) && isConfiguredBoss(mob);
    }

    /** Loot multiplier stored on a levelled mob, or 1 if none applies. */
    public static double lootMultiplierFor(Entity entity) {
        if (!config.enabled) return 1.0D;
        if (!(entity instanceof Mob mob) || mob instanceof CustomNpcEntity) return 1.0D;
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128425_(TAG_LEVEL, Tag.f_178206_)) return 1.0D;
        double multiplier = data.m_128459_(TAG_LOOT_MULTIPLIER);
        return Double.isFinite(multiplier) && multiplier >= 1.0D ? multiplier : 1.0D;
    }

    private static int determineLevel(ServerLevel level, Mob mob, Config cfg) {
        // Distances are compared squared, so the radius is squared once here.
        double radius = cfg.nearby_player_radius;
        double radiusSqr = radius * radius;
        List<ServerPlayer> nearbyPlayers = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            // Only living, non-spectator players within the radius of the mob count as nearby.
            if (player.m_6084_() && !player.m_5833_() && player.m_20280_(mob) <= radiusSqr) {
                nearbyPlayers.add(player);
            }
        }

        long highestPlayTicks = highestPlayTime(nearbyPlayers);
        if (nearbyPlayers.isEmpty()) {
            // No player nearby: fall back to every online player.
            highestPlayTicks = highestPlayTime(level.m_7654_().m_6846_().m_11314_());
        }
        // 30 minutes gives 30 × 60 × 20 = 36000 ticks per level. A player with 90 minutes of play
        // time (108000 ticks) gives level 1 + 3 = 4, and two penalty levels remove 72000 ticks,
        // giving level 2.
        long ticksPerLevel = Math.max(1L, Math.round(cfg.minutes_per_level * 60.0D * 20.0D));
        long calculated = MIN_LEVEL + (highestPlayTicks / ticksPerLevel);
        // The result is clamped to the level range; at the default rate, play time beyond 62 hours
        // no longer raises the level.
        return (int) Math.min(MAX_LEVEL, Math.max(MIN_LEVEL, calculated));
    }

    /**
     * Returns the largest play time among the given players after subtracting each one's death
     * penalty, with a floor of 0. An empty list gives 0, which determineLevel turns into level 1.
     */
    private static long highestPlayTime(List<ServerPlayer> players) {
        long highest = 0L;
        for (ServerPlayer player : players) {
            if (player == null || player.m_5833_()) continue;
            // Reads the player's play-time statistic from the server stats counter.
            int rawTicks = player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_));
            highest = Math.max(highest, Math.max(0L, rawTicks - deathPenaltyTicks(player)));
        }
        return highest;
    }

    /** Converts accumulated death-level penalties into played-time ticks. */
    private static long deathPenaltyTicks(ServerPlayer player) {
        double levels = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG)
                .m_128459_(TAG_DEATH_PENALTY_LEVELS);
        // The negated comparison also treats NaN as no penalty.
        if (!(levels > 0.0D)) return 0L;
        // Penalties are kept in levels and converted with the current minutes_per_level, so
        // changing that setting rescales penalties already earned.
        long ticksPerLevel = Math.max(1L, Math.round(config.minutes_per_level * 60.0D * 20.0D));
        return Math.round(Math.min(levels, MAX_LEVEL) * ticksPerLevel);
    }

    /**
     * Level 1 always gives 1. Negative per-level rates count as 0, the boss factor is applied
     * before the cap, and a maximum below 1 is raised to 1.
     */
    private static double calculateMultiplier(double perLevel, double maximum, double bossMultiplier, int level, boolean boss) {
        double scaled = 1.0D + Math.max(0.0D, perLevel) * Math.max(0, level - 1);
        if (boss) scaled *= Math.max(1.0D, bossMultiplier);
        return Mth.m_14008_(scaled, 1.0D, Math.max(1.0D, maximum));
    }

    private static void applyHealthModifier(Mob mob, double multiplier, boolean newlyAssigned) {
        AttributeInstance attribute = mob.m_21051_(Attributes.f_22276_);
        if (attribute == null) return;
        // When the current modifier already matches, nothing changes, so health is not reset each
        // time a mob is processed again.
        AttributeModifier current = attribute.m_22111_(HEALTH_MODIFIER_UUID);
        double amount = multiplier - 1.0D;
        if (sameModifier(current, amount)) return;

        // The health ratio is taken before the modifier changes. The floor of 1 on the old maximum
        // avoids dividing by zero.
        double oldMaximum = Math.max(1.0D, mob.m_21233_());
        double healthRatio = Mth.m_14008_(mob.m_21223_() / oldMaximum, 0.0D, 1.0D);
        attribute.m_22120_(HEALTH_MODIFIER_UUID);
        if (amount > 0.0D) {
            // MULTIPLY_TOTAL with amount multiplier − 1 scales the final value. Base 20 with a
            // multiplier of 2.0 adds 1.0 and gives a maximum of 40.
            attribute.m_22125_(new AttributeModifier(HEALTH_MODIFIER_UUID,
                    "ascendracore_mob_level_health", amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        // Dead or dying mobs at zero health are left alone so they are not brought back.
        if (mob.m_21223_() > 0.0F) {
            // A first assignment fills to the new maximum. Otherwise the earlier ratio is kept
            // with a floor of 1: a mob at 10/20 moving to a 1.5 multiplier ends at 15/30.
            float newHealth = newlyAssigned ? mob.m_21233_()
                    : (float) Math.max(1.0D, mob.m_21233_() * healthRatio);
            mob.m_21153_(Math.min(newHealth, mob.m_21233_()));
        }
    }

    /**
     * Same replace-or-skip logic as the health path, without any change to current values.
     */
    private static void applyModifier(@Nullable AttributeInstance attribute, UUID uuid, String name, double multiplier) {
        if (attribute == null) return;
        double amount = multiplier - 1.0D;
        AttributeModifier current = attribute.m_22111_(uuid);
        if (sameModifier(current, amount)) return;
        attribute.m_22120_(uuid);
        if (amount > 0.0D) {
            attribute.m_22125_(new AttributeModifier(uuid, name, amount,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    private static boolean sameModifier(@Nullable AttributeModifier modifier, double amount) {
        // With no modifier present, a non-positive amount already matches, because nothing would
        // be added.
        if (modifier == null) return amount <= 0.0D;
        return modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL
                && Math.abs(modifier.m_22218_() - amount) < 1.0E-9D;
    }

    private static float safeScaledDamage(float amount, double multiplier) {
        // Zero, negative or non-finite damage passes through unchanged. A product that overflows
        // is limited to Float.MAX_VALUE.
        if (!Float.isFinite(amount) || amount <= 0.0F) return amount;
        double result = amount * multiplier;
        if (!Double.isFinite(result)) return Float.MAX_VALUE;
        return (float) Math.min(Float.MAX_VALUE, Math.max(0.0D, result));
    }

    private static void rememberOriginalName(Mob mob, CompoundTag data) {
        // Only a custom name is saved. Mobs without one store a blank entry, which
        // readOriginalName maps back to no name.
        Component original = mob.m_8077_() ? mob.m_7770_() : null;
        boolean visible = mob.m_20151_();
        // When the name is already a level label, for example after the level tag was lost, the
        // inner name is recovered and marked hidden so the label itself is never saved as the
        // original name.
        if (hasLevelName(mob)) {
            original = extractOriginalName(original);
            visible = false;
        }
        data.m_128359_(TAG_ORIGINAL_NAME, original == null ? "" : Component.Serializer.m_130703_(original));
        data.m_128379_(TAG_ORIGINAL_NAME_VISIBLE, visible);
    }

    @Nullable
    private static Component extractOriginalName(@Nullable Component levelName) {
        // Labels built by applyLevelName are a literal prefix with the name appended as their
        // first sibling, so that sibling holds the original name.
        if (levelName == null || levelName.m_7360_().isEmpty()) return null;
        Component inner = levelName.m_7360_().get(0);
        // A translatable sibling whose key starts with "entity." is the type's default name and
        // not a custom one, so null is returned and no custom name is restored.
        if (inner.m_214077_() instanceof TranslatableContents translatable
                && translatable.m_237508_().startsWith("entity.")) return null;
        String text = inner.getString();
        return text.isBlank() || text.startsWith(LEVEL_NAME_PREFIX) ? null : inner.m_6881_();
    }

    private static void applyLevelName(Mob mob, CompoundTag data, int level) {
        Component original = readOriginalName(data);
        // Without a stored custom name, the entity type's description is used. A level-42 zombie
        // reads "[Lv. 42] Zombie" with a light-purple prefix.
        if (original == null) original = mob.m_6095_().m_20676_();
        // Configured bosses get a star marker inside the brackets.
        String marker = isConfiguredBoss(mob) ? " \u2726" : "";
        MutableComponent label = Component.m_237113_(LEVEL_NAME_PREFIX + level + marker + "] ")
                .m_130940_(colorForLevel(level))
                .m_7220_(original.m_6881_());
        mob.m_6593_(label);
        // Labels are always made visible; the original visibility is kept separately for
        // disableFor.
        mob.m_20340_(true);
    }

    @Nullable
    private static Component readOriginalName(CompoundTag data) {
        String json = data.m_128461_(TAG_ORIGINAL_NAME);
        // Blank means no custom name, and parse failures also give null, so a corrupt entry only
        // costs the custom name.
        if (json.isBlank()) return null;
        try {
            return Component.Serializer.m_130701_(json);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static ChatFormatting colorForLevel(int level) {
        // Thresholds are checked from the top down, so each level takes the colour of the highest
        // band it reaches.
        if (level >= 100) return ChatFormatting.DARK_RED;
        if (level >= 75) return ChatFormatting.RED;
        if (level >= 50) return ChatFormatting.GOLD;
        if (level >= 40) return ChatFormatting.LIGHT_PURPLE;
        if (level >= 30) return ChatFormatting.BLUE;
        if (level >= 20) return ChatFormatting.DARK_GREEN;
        if (level >= 10) return ChatFormatting.GREEN;
        return ChatFormatting.WHITE;
    }

    private static void disableFor(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        AttributeInstance health = mob.m_21051_(Attributes.f_22276_);
        // The health modifier is removed while the current health ratio is kept, with a floor of 1
        // for living mobs, matching applyHealthModifier.
        if (health != null && health.m_22111_(HEALTH_MODIFIER_UUID) != null) {
            double oldMaximum = Math.max(1.0D, mob.m_21233_());
            double ratio = Mth.m_14008_(mob.m_21223_() / oldMaximum, 0.0D, 1.0D);
            health.m_22120_(HEALTH_MODIFIER_UUID);
            if (mob.m_21223_() > 0.0F) mob.m_21153_((float) Math.max(1.0D, mob.m_21233_() * ratio));
        }
        AttributeInstance damage = mob.m_21051_(Attributes.f_22281_);
        if (damage != null) damage.m_22120_(DAMAGE_MODIFIER_UUID);
        // Multipliers are reset to 1 and not removed, so the hurt and drop listeners and
        // lootMultiplierFor see no scaling.
        data.m_128347_(TAG_HEALTH_MULTIPLIER, 1.0D);
        data.m_128347_(TAG_DAMAGE_MULTIPLIER, 1.0D);
        data.m_128347_(TAG_LOOT_MULTIPLIER, 1.0D);
        // The name is restored only while a level tag exists. A null saved name clears the custom
        // name, and a missing visibility flag reads as false.
        if (data.m_128425_(TAG_LEVEL, Tag.f_178206_)) {
            mob.m_6593_(readOriginalName(data));
            mob.m_20340_(data.m_128471_(TAG_ORIGINAL_NAME_VISIBLE));
        }
    }

    /**
     * The same prefix test serves the server relabelling logic and the client nameplate.
     */
    public static boolean hasLevelName(@Nullable Entity entity) {
        if (!(entity instanceof Mob mob) || mob instanceof CustomNpcEntity) return false;
        Component custom = mob.m_7770_();
        return custom != null && custom.getString().startsWith(LEVEL_NAME_PREFIX);
    }

    private static boolean isConfiguredBoss(Mob mob) {
        // Compares the registry ID string against the normalized, lower-case set built by
        // loadConfig.
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        return id != null && bossEntityIds.contains(id.toString());
    }

    /**
     * Scales each stack's count by the multiplier using stochastic rounding and
     * splits the result into extra stacks. Multipliers above 1 never drop below
     * the original count and are capped by the configured per-drop limits;
     * multipliers below 1 may remove a stack entirely.
     */
    static ObjectArrayList<ItemStack> scaleLootStacks(ObjectArrayList<ItemStack> loot, double multiplier, RandomSource random) {
        // NaN or infinite multipliers, multipliers within 1e-9 of 1 and empty lists return the
        // same list unchanged.
        if (!Double.isFinite(multiplier) || Math.abs(multiplier - 1.0D) < 1.0E-9D || loot.isEmpty()) return loot;
        Config cfg = config;
        ObjectArrayList<ItemStack> result = new ObjectArrayList<>(loot.size());
        int extraStacks = 0;
        int processed = 0;
        for (ItemStack stack : loot) {
            if (stack == null || stack.m_41619_()) continue;
            // Stacks after the 256th non-empty one are passed through without scaling.
            if (++processed > MAX_DROPS_TO_SCALE) {
                result.add(stack);
                continue;
            }
            int originalCount = stack.m_41613_();
            long targetCount = stochasticRound(random, originalCount * multiplier);
            int maxStack = Math.max(1, stack.m_41741_());
            // The extra-stack allowance for this drop is the smaller of the fixed per-drop cap,
            // the configured per-drop value and what remains of the 256 total.
            int extraStackLimit = Math.max(0, Math.min(MAX_EXTRA_DROP_STACKS_TOTAL - extraStacks,
                    Math.min(MAX_EXTRA_STACKS_PER_DROP, cfg.max_extra_stacks_per_drop)));
            if (multiplier > 1.0D) {
                // Growth is capped by the room in the original plus extra stacks and by the
                // configured item cap, never falling below the original. 64 cobblestone × 10 =
                // 640, but with 8 extra stacks the room is 576 and the default cap is 512, so the
                // result is 512.
                long stackCapacity = (long) maxStack * (1L + extraStackLimit);
                long configuredCap = Math.max(originalCount, cfg.max_items_per_original_drop);
                targetCount = Math.max(originalCount,
                        Math.min(targetCount, Math.min(stackCapacity, configuredCap)));
            } else {
                // A multiplier below 1 can only shrink a stack or remove it.
                targetCount = Math.min(targetCount, originalCount);
            }
            if (targetCount <= 0L) continue;

            // The input stack itself is resized and reused as the first output.
            stack.m_41764_((int) Math.min(maxStack, targetCount));
            result.add(stack);
            long remaining = targetCount - stack.m_41613_();
            boolean shrinking = multiplier < 1.0D;
            // Remaining items are split into max-size copies, for example 512 becomes the original
            // stack of 64 plus seven copies of 64. The growing case also stops at the shared total
            // stack budget.
            while (remaining > 0 && (shrinking || extraStacks < MAX_EXTRA_DROP_STACKS_TOTAL)) {
                int count = (int) Math.min(maxStack, remaining);
                result.add(stack.m_255036_(count));
                remaining -= count;
                extraStacks++;
            }
        }
        return result;
    }

    /**
     * Rounds 7.5 down to 7 or up to 8 with equal chance, so the average count stays at the scaled
     * value. Zero, negative or non-finite values give 0, and huge values are capped at
     * Integer.MAX_VALUE.
     */
    private static long stochasticRound(RandomSource random, double value) {
        if (!Double.isFinite(value) || value <= 0.0D) return 0L;
        if (value >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        long floor = (long) Math.floor(value);
        return floor + (random.m_188500_() < (value - floor) ? 1L : 0L);
    }

    /** Kept for the bonus-drop branch of the mob-level listener. */
    private static long stochasticRound(Mob mob, double value) {
        return stochasticRound(mob.m_217043_(), value);
    }

    private static void addBonusDrops(Mob mob, Collection<ItemEntity> drops, int level, double lootMultiplier, Config cfg) {
        // Counts across all rules share one budget of 32 added stacks, and at most 128 rules are
        // examined.
        if (cfg.bonus_drops == null || cfg.bonus_drops.isEmpty()) return;
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        String entityKey = entityId == null ? "" : entityId.toString();
        String mobType = mobTypeKey(mob.m_6336_());
        int rulesChecked = 0;
        int stacksAdded = 0;
        for (BonusDrop rule : cfg.bonus_drops) {
            if (++rulesChecked > MAX_BONUS_RULES || stacksAdded >= MAX_BONUS_STACKS) break;
            if (rule == null) continue;
            // Rule levels are clamped into the level range before comparing, so out-of-range
            // config values cannot lock a rule.
            int unlockLevel = Mth.m_14045_(rule.min_level, MIN_LEVEL, MAX_LEVEL);
            if (level < unlockLevel || !rule.matches(mobType, entityKey)) continue;
            Item item = getConfiguredItem(rule.item);
            if (item == null) continue;
            int rolls = Mth.m_14045_(rule.rolls, 1, MAX_BONUS_ROLLS_PER_RULE);
            double baseChance = Double.isFinite(rule.chance) ? rule.chance : 0.0D;
            double chancePerLevel = Double.isFinite(rule.chance_per_level) ? rule.chance_per_level : 0.0D;
            // Chance grows with levels above the unlock level and is clamped to 0..1. The default
            // bone rule at level 60 rolls at 0.12 + 50 × 0.001 = 0.17.
            double chance = Mth.m_14008_(baseChance + Math.max(0, level - unlockLevel) * chancePerLevel, 0.0D, 1.0D);
            int minimum = Mth.m_14045_(rule.min_count, 1, 64);
            // The maximum is never below the minimum, and both stay within 1..64.
            int maximum = Mth.m_14045_(rule.max_count, minimum, 64);
            for (int roll = 0; roll < rolls && stacksAdded < MAX_BONUS_STACKS; roll++) {
                if (mob.m_217043_().m_188500_() >= chance) continue;
                // The count is drawn between minimum and maximum inclusive and then multiplied by
                // the loot multiplier: 2 × 1.625 = 3.25 becomes 3 or 4.
                int baseCount = Mth.m_216271_(mob.m_217043_(), minimum, maximum);
                long total = stochasticRound(mob, baseCount * lootMultiplier);
                // The configured per-rule cap limits the total of each successful roll.
                total = Math.min(total, Math.max(1, cfg.max_bonus_items_per_rule));
                int maxStack = Math.max(1, new ItemStack(item).m_41741_());
                while (total > 0L && stacksAdded < MAX_BONUS_STACKS) {
                    int count = (int) Math.min(maxStack, total);
                    // Bonus items spawn at the mob's position in max-size stacks, each with a
                    // 10-tick pickup delay.
                    ItemEntity bonus = new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), new ItemStack(item, count));
                    bonus.m_32010_(10);
                    drops.add(bonus);
                    total -= count;
                    stacksAdded++;
                }
            }
        }
    }

    @Nullable
    private static Item getConfiguredItem(String configuredId) {
        if (configuredId == null || configuredId.isBlank()) return null;
        // Unparseable IDs give null, and the registry's air entry counts as no item, so a rule
        // left at its default item adds nothing.
        ResourceLocation id = ResourceLocation.m_135820_(configuredId);
        if (id == null) return null;
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item == null || item == Items.f_41852_ ? null : item;
    }

    /**
     * These fixed keys are what the mob_types filters in bonus rules match, ignoring case; any
     * other type maps to UNDEFINED.
     */
    private static String mobTypeKey(MobType type) {
        if (type == MobType.f_21641_) return "UNDEAD";
        if (type == MobType.f_21642_) return "ARTHROPOD";
        if (type == MobType.f_21643_) return "ILLAGER";
        if (type == MobType.f_21644_) return "WATER";
        return "UNDEFINED";
    }

    /**
     * Synchronized so concurrent reloads do not interleave. Every failure path still ends with a
     * validated config.
     */
    private static synchronized void loadConfig() {
        Config loaded = new Config();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // A missing file is created from the defaults, including the documentation text.
            if (Files.notExists(CONFIG_PATH)) {
                try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    GSON.toJson(loaded, writer);
                }
                Ascendracore.LOGGER.info("Created mob level config at {}", CONFIG_PATH);
            } else {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    // Gson starts from the no-argument constructor, so keys missing from the file
                    // keep their defaults. An empty file parses to null and leaves the defaults in
                    // place.
                    Config parsed = GSON.fromJson(reader, Config.class);
                    if (parsed != null) loaded = parsed;
                }
            }
        } catch (Exception exception) {
            Ascendracore.LOGGER.error("Could not load {}; using safe defaults", CONFIG_PATH, exception);
        }

        // Validation runs on every path before the config is published, so listeners only ever see
        // clamped values.
        loaded.validate();
        config = loaded;
        bossEntityIds = normalizedIds(loaded.boss_entity_ids);
        Ascendracore.LOGGER.info("Mob levels loaded: 1 level per {} minutes, {} boss IDs, {} bonus drop rules",
                loaded.minutes_per_level, bossEntityIds.size(), loaded.bonus_drops.size());
    }

    private static Set<String> normalizedIds(List<String> values) {
        Set<String> result = new HashSet<>();
        // Entries are trimmed and lower-cased before parsing; invalid IDs are dropped, and at most
        // 512 are examined. The result is an immutable copy.
        if (values == null) return Set.of();
        int checked = 0;
        for (String value : values) {
            if (++checked > MAX_BOSS_IDS) break;
            if (value == null) continue;
            ResourceLocation id = ResourceLocation.m_135820_(value.trim().toLowerCase(Locale.ROOT));
            if (id != null) result.add(id.toString());
        }
        return Set.copyOf(result);
    }

    private static final class Config {
        /**
         * Serialized along with the settings so that the generated file carries its own
         * explanation; reading it back has no effect.
         */
        String[] documentation = {
                "Mob levels are fixed when a mob first joins the server and persist in its NBT.",
                "Only hostile mobs (or mobs targeting a player) receive a level; passive animals stay untouched.",
                "Level = 1 + highest nearby player PLAY_TIME / minutes_per_level; hard maximum is 125.",
                "Specified mob_types and entity_ids are AND filters. Leave either list empty as a wildcard.",
                "Changes take effect after a server restart; loaded mobs retain their level but get new scaling.",
                "Dying lowers your effective level by death_penalty_levels per death (total capped at",
                "max_death_penalty_levels). Play time keeps counting, so the penalty grows back out over time.",
                "Only newly spawned mobs use the lowered level; already levelled mobs keep theirs."
        };
        boolean enabled = true;
        double minutes_per_level = 30.0D;
        double nearby_player_radius = 128.0D;
        double health_per_level = 0.02D;
        double damage_per_level = 0.008D;
        double loot_per_level = 0.0125D;
        double max_health_multiplier = 4.0D;
        double max_damage_multiplier = 2.5D;
        double max_loot_multiplier = 4.0D;
        double boss_multiplier = 1.35D;
        double death_penalty_levels = 2.0D;
        double max_death_penalty_levels = 10.0D;
        int max_extra_stacks_per_drop = 8;
        int max_items_per_original_drop = 512;
        int max_bonus_items_per_rule = 128;
        List<String> boss_entity_ids = new ArrayList<>(List.of("minecraft:ender_dragon", "minecraft:wither"));
        List<BonusDrop> bonus_drops = defaultBonusDrops();

        void validate() {
            // Non-finite values take the fallback, and finite ones are clamped. A
            // minutes_per_level of 0 becomes 0.25, while NaN becomes 30.
            minutes_per_level = finiteClamp(minutes_per_level, 0.25D, 7.0D * 24.0D * 60.0D, 30.0D);
            nearby_player_radius = finiteClamp(nearby_player_radius, 8.0D, 512.0D, 128.0D);
            health_per_level = finiteClamp(health_per_level, 0.0D, 1.0D, 0.02D);
            damage_per_level = finiteClamp(damage_per_level, 0.0D, 1.0D, 0.008D);
            loot_per_level = finiteClamp(loot_per_level, 0.0D, 1.0D, 0.0125D);
            max_health_multiplier = finiteClamp(max_health_multiplier, 1.0D, 100.0D, 4.0D);
            max_damage_multiplier = finiteClamp(max_damage_multiplier, 1.0D, 100.0D, 2.5D);
            max_loot_multiplier = finiteClamp(max_loot_multiplier, 1.0D, 64.0D, 4.0D);
            boss_multiplier = finiteClamp(boss_multiplier, 1.0D, 10.0D, 1.35D);
            death_penalty_levels = finiteClamp(death_penalty_levels, 0.0D, 50.0D, 2.0D);
            max_death_penalty_levels = finiteClamp(max_death_penalty_levels, 0.0D, MAX_LEVEL, 10.0D);
            max_extra_stacks_per_drop = Mth.m_14045_(max_extra_stacks_per_drop, 0, MAX_EXTRA_STACKS_PER_DROP);
            max_items_per_original_drop = Mth.m_14045_(max_items_per_original_drop, 1, 4096);
            max_bonus_items_per_rule = Mth.m_14045_(max_bonus_items_per_rule, 1, 1024);
            // A null written explicitly in the JSON replaces a list default, so null lists are
            // turned back into empty ones.
            if (boss_entity_ids == null) boss_entity_ids = new ArrayList<>();
            if (bonus_drops == null) bonus_drops = new ArrayList<>();
        }

        private static double finiteClamp(double value, double minimum, double maximum, double fallback) {
            return Double.isFinite(value) ? Mth.m_14008_(value, minimum, maximum) : fallback;
        }

        private static List<BonusDrop> defaultBonusDrops() {
            List<BonusDrop> result = new ArrayList<>();
            // Each default rule gives the filter, the item, the unlock level, the base chance, the
            // chance added per level, and the minimum and maximum count.
            result.add(BonusDrop.forMobType("UNDEAD", "minecraft:bone", 10, 0.12D, 0.001D, 1, 2));
            result.add(BonusDrop.forMobType("ARTHROPOD", "minecraft:string", 10, 0.12D, 0.001D, 1, 2));
            result.add(BonusDrop.forMobType("WATER", "minecraft:prismarine_shard", 20, 0.09D, 0.001D, 1, 2));
            result.add(BonusDrop.forMobType("ILLAGER", "minecraft:emerald", 20, 0.07D, 0.0008D, 1, 1));
            result.add(BonusDrop.forEntity("minecraft:creeper", "minecraft:gunpowder", 20, 0.10D, 0.001D, 1, 2));
            result.add(BonusDrop.forEntity("minecraft:blaze", "minecraft:blaze_powder", 20, 0.10D, 0.001D, 1, 2));
            result.add(BonusDrop.forEntity("minecraft:enderman", "minecraft:ender_pearl", 30, 0.07D, 0.0008D, 1, 1));
            result.add(BonusDrop.forEntity("minecraft:piglin", "minecraft:gold_nugget", 20, 0.10D, 0.001D, 1, 3));
            result.add(BonusDrop.forEntity("minecraft:piglin_brute", "minecraft:gold_nugget", 20, 0.13D, 0.001D, 2, 4));
            return result;
        }
    }

    private static final class BonusDrop {
        /**
         * Field names are the JSON keys. The default item is air, which getConfiguredItem rejects,
         * so a rule needs an explicit item.
         */
        String item = "minecraft:air";
        int min_level = MIN_LEVEL;
        double chance = 0.0D;
        double chance_per_level = 0.0D;
        int min_count = 1;
        int max_count = 1;
        int rolls = 1;
        List<String> mob_types = new ArrayList<>();
        List<String> entity_ids = new ArrayList<>();

        static BonusDrop forMobType(String mobType, String item, int level, double chance, double chancePerLevel, int minimum, int maximum) {
            BonusDrop result = base(item, level, chance, chancePerLevel, minimum, maximum);
            result.mob_types.add(mobType);
            return result;
        }

        static BonusDrop forEntity(String entityId, String item, int level, double chance, double chancePerLevel, int minimum, int maximum) {
            BonusDrop result = base(item, level, chance, chancePerLevel, minimum, maximum);
            result.entity_ids.add(entityId);
            return result;
        }

        private static BonusDrop base(String item, int level, double chance, double chancePerLevel, int minimum, int maximum) {
            BonusDrop result = new BonusDrop();
            result.item = item;
            result.min_level = level;
            result.chance = chance;
            result.chance_per_level = chancePerLevel;
            result.min_count = minimum;
            result.max_count = maximum;
            return result;
        }

        /**
         * Both filters must pass. An empty or null list matches anything, and matching ignores
         * case; at most 256 values per list are checked.
         */
        boolean matches(String actualMobType, String actualEntityId) {
            boolean typeMatches = matchesBounded(mob_types, actualMobType);
            boolean entityMatches = matchesBounded(entity_ids, actualEntityId);
            return typeMatches && entityMatches;
        }

        private static boolean matchesBounded(@Nullable List<String> filters, String actual) {
            if (filters == null || filters.isEmpty()) return true;
            int checked = 0;
            for (String filter : filters) {
                if (++checked > MAX_FILTER_VALUES_PER_RULE) break;
                if (filter != null && filter.equalsIgnoreCase(actual)) return true;
            }
            return false;
        }
    }

    public static final class ClientNameplate {
        private static final double MAX_RENDER_DISTANCE = 20.0D;
        private static final double MAX_RENDER_DISTANCE_SQ = MAX_RENDER_DISTANCE * MAX_RENDER_DISTANCE;

        private ClientNameplate() {
        }

        /**
         * Returns false for entities without a level label, leaving them to the caller, and true
         * in every other case, even when nothing is drawn.
         */
        public static boolean hasLevelTag(Mob mob) {
            return MobLevelSystem.hasLevelName(mob);
        }

        public static boolean renderLevelTag(Entity entity, @Nullable Component displayName, PoseStack poseStack,
                                             MultiBufferSource buffer, int packedLight) {
            if (!(entity instanceof Mob mob) || mob instanceof CustomNpcEntity || !hasLevelTag(mob)) return false;
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer player = minecraft.f_91074_;
            // Without a local player the label is still reported as handled but not drawn.
            if (player == null) return true;
            // A hidden name, or a mob that should not be shown to this player, draws nothing.
            if (!mob.m_20151_() || mob.m_20177_(player) || mob.m_20163_()) {
                return true;
            }

            EntityRenderDispatcher dispatcher = minecraft.m_91290_();
            // The squared distance is compared with 400, which is 20 blocks.
            if (dispatcher.m_114471_(mob) > MAX_RENDER_DISTANCE_SQ || !player.m_142582_(mob)) {
                // Too far away or out of sight: draw no nameplate at all.
                return true;
            }

            // A display name supplied by the caller takes precedence over the mob's custom name.
            Component text = displayName != null ? displayName : mob.m_7770_();
            if (text == null) return true;
            // Moves to the mob's name attachment height and turns to face the camera. The negative
            // scale flips the text upright at nameplate size.
            poseStack.m_85836_();
            poseStack.m_252880_(0.0F, mob.m_278726_(), 0.0F);
            poseStack.m_252781_(dispatcher.m_253208_());
            poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            Font font = minecraft.f_91062_;
            // Centres the text by half its width, then draws it full white without shadow or
            // background, using the given light.
            float x = -font.m_92852_(text) / 2.0F;
            font.m_272077_(text, x, 0, 0xFFFFFFFF, false, matrix, buffer,
                    Font.DisplayMode.NORMAL, 0, packedLight);
            // The pose pushed above is popped, so the caller's transform is left as it was.
            poseStack.m_85849_();
            return true;
        }
    }
}
