/*
 * Grants players class-specific bonuses in two ways: lasting attribute modifiers set up by apply,
 * and short effects added by Forge event handlers when the player hits, takes damage or makes a
 * kill. apply clears every managed attribute's class modifier and then adds the listed bonuses for
 * the given class, so calling it again after a class change leaves only the new class's bonuses.
 * Each handler looks up the player's class through chosenClass and does nothing for other classes.
 * The Guardian handler keeps a per-player cooldown map that the logout handler clears.
 */
package me.odin.ascendracore;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Per-class passive bonuses for players who have chosen a class.
 *
 * Passives are implemented via:
 * - Attribute modifiers (mana regen, spell power, movement speed, ...)
 * - Server-side event hooks (damage bonuses, low-health and kill effects)
 * - Potion effects (applied on kill or when dropping to low health)
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClassPassives {

    private ClassPassives() {}

    /**
     * Display data only: name and description lines for a class; nothing here reads the text to
     * decide what bonuses are granted.
     */
    public record Passive(String name, String[] description) {}

    /**
     * Keyed by the same class ids that chosenClass returns; an unknown id makes get return null.
     */
    private static final Map<String, Passive> PASSIVES = Map.of(
        "warrior",   new Passive("Bloodlust",              new String[]{"Kills grant Strength I (5s)", "+5% crit chance"}),
        "astrologer",new Passive("Celestial Attunement",    new String[]{"+50 max mana, +10% spell power", "+10% cooldown reduction"}),
        "samurai",   new Passive("Bushido",                 new String[]{"+15% melee damage while", "above 80% health"}),
        "guardian",  new Passive("Bulwark",                 new String[]{"+30% knockback res, +2 toughness", "Below 30% HP: Resistance II (4s)"}),
        "default",   new Passive("Jack of All Trades",      new String[]{"+10% experience gained", "+5% movement speed"}),
        "prisoner",  new Passive("Forbidden Knowledge",     new String[]{"+30% mana regen, +10% spell power", "+15% experience gained"}),
        "confessor", new Passive("Absolution",              new String[]{"Kills grant Regeneration II (5s)", "+15% healing received"})
    );

    /** Static attribute bonus granted by a class passive. */
    private record AttributeBonus(String attributeId, double amount, AttributeModifier.Operation operation) {}

    /**
     * Classes missing from this map, such as samurai, get no attribute modifiers from apply; their
     * passive comes only from the event handlers below.
     */
    private static final Map<String, List<AttributeBonus>> ATTRIBUTE_BONUSES = Map.of(
        "warrior", List.of(
            new AttributeBonus("attributeslib:crit_chance", 0.05, AttributeModifier.Operation.ADDITION)
        ),
        "astrologer", List.of(
            new AttributeBonus("irons_spellbooks:max_mana", 50.0, AttributeModifier.Operation.ADDITION),
            new AttributeBonus("irons_spellbooks:spell_power", 0.10, AttributeModifier.Operation.MULTIPLY_TOTAL),
            new AttributeBonus("irons_spellbooks:cooldown_reduction", 0.10, AttributeModifier.Operation.ADDITION)
        ),
        "guardian", List.of(
            new AttributeBonus("minecraft:generic.knockback_resistance", 0.30, AttributeModifier.Operation.ADDITION),
            new AttributeBonus("minecraft:generic.armor_toughness", 2.0, AttributeModifier.Operation.ADDITION)
        ),
        "default", List.of(
            new AttributeBonus("attributeslib:experience_gained", 0.10, AttributeModifier.Operation.ADDITION),
            new AttributeBonus("minecraft:generic.movement_speed", 0.05, AttributeModifier.Operation.MULTIPLY_TOTAL)
        ),
        "prisoner", List.of(
            new AttributeBonus("irons_spellbooks:mana_regen", 0.30, AttributeModifier.Operation.MULTIPLY_TOTAL),
            new AttributeBonus("irons_spellbooks:spell_power", 0.10, AttributeModifier.Operation.MULTIPLY_TOTAL),
            new AttributeBonus("attributeslib:experience_gained", 0.15, AttributeModifier.Operation.ADDITION)
        ),
        "confessor", List.of(
            new AttributeBonus("attributeslib:healing_received", 0.15, AttributeModifier.Operation.ADDITION)
        )
    );

    /** Attributes ClassPassives owns; every pass clears them before re-applying,
     *  so bonuses from a previous class do not remain. */
    private static final List<String> MANAGED_ATTRIBUTES = List.of(
        "irons_spellbooks:mana_regen", "irons_spellbooks:spell_power",
        "irons_spellbooks:max_mana", "irons_spellbooks:cooldown_reduction",
        "attributeslib:experience_gained", "attributeslib:healing_received",
        "attributeslib:crit_chance", "minecraft:generic.knockback_resistance",
        "minecraft:generic.armor_toughness", "minecraft:generic.movement_speed");

    /**
     * Reconciles a player's managed attributes with their active class: strip
     * every class passive modifier, then apply the active class's bonuses.
     * Idempotent.
     */
    public static void apply(Player player, @Nullable String classId) {
        // Removal uses the modifier UUID from modifierId for each attribute, so it clears a bonus
        // whichever class added it. Switching from prisoner to warrior, for example, drops the
        // mana_regen bonus even though warrior never touches that attribute.
        for (String attributeId : MANAGED_ATTRIBUTES) {
            AttributeInstance instance = instanceFor(player, attributeId);
            if (instance != null) {
                instance.m_22120_(modifierId(attributeId));
            }
        }
        // A null class still gets the clearing pass above, so apply(player, null) leaves the
        // player with no class passive bonuses at all.
        if (classId == null) return;

        // An id with no entry in ATTRIBUTE_BONUSES returns here, after the clearing pass, so the
        // player keeps no bonuses from a previous class.
        List<AttributeBonus> bonuses = ATTRIBUTE_BONUSES.get(classId);
        if (bonuses == null) return;
        for (AttributeBonus bonus : bonuses) {
            AttributeInstance instance = instanceFor(player, bonus.attributeId());
            if (instance == null) continue; // optional mod not installed — skip silently
            // The UUID depends only on the attribute id, so astrologer and prisoner both use the
            // same UUID for spell_power; the clearing pass above is what keeps two modifiers with
            // one UUID from being added to a single attribute.
            instance.m_22125_(new AttributeModifier(
                modifierId(bonus.attributeId()), "ascendracore_class_passive",
                bonus.amount(), bonus.operation()));
        }
    }

    /**
     * Returns null when the id does not parse to a key, when no attribute is registered under it,
     * or when the player's lookup yields nothing; callers treat every null as "attribute not
     * present".
     */
    @Nullable
    private static AttributeInstance instanceFor(Player player, String attributeId) {
        ResourceLocation key = ResourceLocation.m_135820_(attributeId);
        if (key == null) return null;
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(key);
        return attribute == null ? null : player.m_21051_(attribute);
    }

    /**
     * Builds a name-based UUID from a fixed prefix plus the attribute id, so the same attribute
     * always gets the same UUID, across calls and across restarts. That is how apply can find and
     * remove a modifier without storing which one it added.
     */
    private static UUID modifierId(String attributeId) {
        return UUID.nameUUIDFromBytes(
            ("ascendracore:class_passive:" + attributeId).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns null both for a null id and for an id with no entry in PASSIVES.
     */
    @Nullable
    public static Passive get(@Nullable String classId) {
        if (classId == null) return null;
        return PASSIVES.get(classId);
    }

    /**
     * Returns null unless the stats say a class is chosen and the stored id is not blank, so
     * handlers can compare with a literal through "samurai".equals(...) without a null check.
     */
    private static @Nullable String chosenClass(Player player) {
        Ascendracore.PlayerStats stats = Ascendracore.getStats(player);
        return stats.isClassChosen() && !stats.getChosenClass().isBlank() ? stats.getChosenClass() : null;
    }

    // ===== PASSIVE EFFECT HANDLERS =====

    // ===== SAMURAI: Bushido =====
    private static final double BUSHIDO_HEALTH_THRESHOLD = 0.80;
    /**
     * Example: 10 damage becomes 11.5 when the Bushido condition holds.
     */
    private static final float BUSHIDO_DAMAGE_MULTIPLIER = 1.15f;

    // ===== CONFESSOR: Absolution =====
    private static final int ABSOLUTION_REGEN_TICKS = 100; // 5 seconds
    /**
     * Effect amplifiers count from zero, so 1 gives level II, as the Bloodlust effect below uses 0
     * for level I.
     */
    private static final int ABSOLUTION_REGEN_AMPLIFIER = 1; // Regeneration II

    // ===== WARRIOR: Bloodlust =====
    private static final int BLOODLUST_STRENGTH_TICKS = 100; // 5 seconds

    // ===== GUARDIAN: Bulwark =====
    private static final double BULWARK_HEALTH_THRESHOLD = 0.30;
    /**
     * Resistance is added for 80 ticks, while the cooldown of 600 ticks is much longer, so Bulwark
     * cannot be kept up without a gap.
     */
    private static final int BULWARK_RESISTANCE_TICKS = 80; // 4 seconds
    private static final int BULWARK_RESISTANCE_AMPLIFIER = 1; // Resistance II
    private static final long BULWARK_COOLDOWN_TICKS = 600; // 30 seconds
    /**
     * Maps player UUID to the time value read when Bulwark last fired. It is a concurrent map;
     * entries are removed on logout, so a player who logs back in starts with no recorded
     * cooldown.
     */
    private static final Map<UUID, Long> BULWARK_COOLDOWNS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        // ===== SAMURAI: Bushido — +15% melee damage while above 80% health =====
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            // This return ends the whole handler, which is fine only because Bushido is the single
            // passive handled here; another passive added later would need its own branch rather
            // than these early returns.
            if (!event.getSource().m_276093_(DamageTypes.f_268464_)) return;
            // Both entity accessors on the source must give the same player; a hit where they
            // differ gets no Bushido bonus.
            if (event.getSource().m_7640_() != player) return;
            if (!"samurai".equals(chosenClass(player))) return;
            // The bonus applies at exactly the threshold: with 20 max health, 16 health gives 16 <
            // 16, which is false, so the hit is boosted; at 15.9 health it is not.
            if (player.m_21223_() < player.m_21233_() * BUSHIDO_HEALTH_THRESHOLD) return;
            event.setAmount(event.getAmount() * BUSHIDO_DAMAGE_MULTIPLIER);
        }
    }

    /**
     * Uses LivingDamageEvent, so event.getAmount() is the amount about to be taken from health,
     * and the check below predicts health after this hit.
     */
    @SubscribeEvent
    public static void onGuardianHurt(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!"guardian".equals(chosenClass(player))) return;
        // Non-finite or non-positive damage should not trigger a Bulwark
        // cooldown or resistance.
        if (!Float.isFinite(event.getAmount()) || event.getAmount() <= 0.0F) return;
        // Example: 20 max health makes the threshold 6; at 10 health a 5-damage hit leaves 5,
        // which is below 6, so Bulwark fires; a 3-damage hit leaves 7 and does not.
        float healthAfter = player.m_21223_() - event.getAmount();
        if (healthAfter >= player.m_21233_() * BULWARK_HEALTH_THRESHOLD) return;
        // Bulwark triggers at most once per cooldown per player.
        long now = player.m_9236_().m_46467_();
        Long lastUse = BULWARK_COOLDOWNS.get(player.m_20148_());
        // Example: last use at 1000 and now 1500 gives 500 < 600, so nothing happens; at 1600 the
        // gap is 600, so Bulwark fires again.
        if (lastUse != null && now - lastUse < BULWARK_COOLDOWN_TICKS) return;
        // The new time is stored before the effect is added, so the cooldown starts counting at
        // this hit.
        BULWARK_COOLDOWNS.put(player.m_20148_(), now);

        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BULWARK_RESISTANCE_TICKS, BULWARK_RESISTANCE_AMPLIFIER));
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Kills of players or CustomNpcEntity grant no kill effects.
        if (event.getEntity() instanceof Player || event.getEntity() instanceof CustomNpcEntity) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;

        String classId = chosenClass(player);

        // ===== CONFESSOR: Absolution — kills grant Regeneration II (5s) =====
        if ("confessor".equals(classId)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, ABSOLUTION_REGEN_TICKS, ABSOLUTION_REGEN_AMPLIFIER));
            // Ends handling for confessors, so only one kill effect is ever granted per death.
            return;
        }

        // ===== WARRIOR: Bloodlust — kills grant Strength I (5s) =====
        if ("warrior".equals(classId)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, BLOODLUST_STRENGTH_TICKS, 0));
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the player's Bulwark cooldown entry so the map does not keep entries for players
        // who have gone offline.
        BULWARK_COOLDOWNS.remove(event.getEntity().m_20148_());
    }
}
