/*
 * Adjusts player damage against non-player mobs in a single hurt handler, using settings read from
 * a JSON file in the Forge config directory. loadConfig runs as the server is about to start: it
 * writes defaults if the file is missing, otherwise reads it, then validates every numeric field
 * and publishes the result through a volatile reference. Each hurt event first applies the bow
 * multiplier to arrow hits, then may lift weak weapon hits toward a floor based on the target's
 * max health.
 */
package me.odin.ascendracore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Two configurable combat tweaks:
 *
 * <ul>
 *   <li><b>Bow damage</b> — a single global multiplier on all player arrow
 *       damage, covering vanilla bows and every modded bow/crossbow.</li>
 *   <li><b>Underdog protection</b> — player hits that land below a floor
 *       share of a tough target's max health are partially compensated up
 *       to that floor. The floor is configured relative to max health, so
 *       hits already above it are unchanged.</li>
 * </ul>
 *
 * The global damage cap (AscendraDamageCap) still applies afterwards to
 * anything this system boosts.
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CombatBalanceSystem {
    private static final Path CONFIG_PATH =
        FMLPaths.CONFIGDIR.get().resolve("ascendracore_combat_balance.json");
    /**
     * Pretty printing keeps the generated file readable, since server owners edit it by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * loadConfig swaps in a whole new Config object instead of changing fields in place, and
     * onLivingHurt copies the reference once, so a single event always sees one consistent set of
     * values.
     */
    private static volatile Config config = new Config();

    private CombatBalanceSystem() {}

    /**
     * Settings are read only here, so editing the file while the server is running has no effect
     * until the next start.
     */
    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        loadConfig();
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;
        if (victim instanceof Player || victim instanceof CustomNpcEntity) {
            return;
        }
        // Only hits credited to a real player count; FakePlayer attackers and sources with no
        // player attacker are left alone.
        if (!(event.getSource().m_7639_() instanceof Player player) || player.m_9236_().m_5776_()
            || player instanceof FakePlayer) {
            return;
        }
        Config cfg = config;
        float amount = event.getAmount();
        // Zero, negative, NaN or infinite damage is left untouched, so neither tweak can turn it
        // into a positive or different value.
        if (!Float.isFinite(amount) || amount <= 0.0F) return;

        boolean arrowHit = event.getSource().m_7640_() instanceof AbstractArrow;
        // validate keeps the multiplier at 1.0 or above, so 1.0 turns the bow bonus off. Example:
        // 10 arrow damage at 1.30 becomes 13.
        if (cfg.bow_damage_multiplier > 1.0D && arrowHit) {
            amount *= cfg.bow_damage_multiplier;
        }
        // Weapon hits: arrows or direct player attacks.
        boolean weaponHit = arrowHit || event.getSource().m_276093_(DamageTypes.f_268464_);
        // Runs after the bow step, so an arrow hit is compared to the floor using its boosted
        // amount.
        if (cfg.underdog_enabled && weaponHit) {
            double maxHealth = victim.m_21233_();
            if (maxHealth >= cfg.underdog_min_target_health) {
                // Example with defaults: 1000 max health gives a floor of 12; a 4-damage hit
                // becomes 4 + (12 - 4) * 0.75 = 10. With 100 max health the target is below 150,
                // so nothing is added.
                double floor = maxHealth * cfg.underdog_min_damage_fraction;
                if (amount < floor) {
                    // Add underdog_compensation of the gap to the floor.
                    amount = (float) (amount + (floor - amount) * cfg.underdog_compensation);
                }
            }
        }
        // The amount is written back only when one of the steps above changed it.
        if (amount != event.getAmount()) {
            event.setAmount(amount);
        }
    }

    /**
     * Synchronized so two loads cannot interleave their file access. Any exception is logged and
     * leaves the defaults in place; an empty file parses to null and also keeps the defaults.
     * Fields missing from the file keep their initializer values, because Gson builds Config
     * through its no-argument constructor.
     */
    private static synchronized void loadConfig() {
        Config loaded = new Config();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.notExists(CONFIG_PATH)) {
                try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    GSON.toJson(loaded, writer);
                }
                Ascendracore.LOGGER.info("Created combat balance config at {}", CONFIG_PATH);
            } else {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    Config parsed = GSON.fromJson(reader, Config.class);
                    if (parsed != null) loaded = parsed;
                }
            }
        } catch (Exception exception) {
            Ascendracore.LOGGER.error("Could not load {}; using safe defaults", CONFIG_PATH, exception);
        }
        // Validation runs on every path, including defaults and parsed files, so config never
        // holds out-of-range or non-finite values.
        loaded.validate();
        config = loaded;
        // The floor is logged as a percentage to one decimal place: 0.012 becomes Math.round(12.0)
        // / 10.0, which is 1.2.
        Ascendracore.LOGGER.info("Combat balance loaded: bows x{}, underdog {} (targets >= {} HP, floor {}%)",
            loaded.bow_damage_multiplier, loaded.underdog_enabled ? "on" : "off",
            loaded.underdog_min_target_health,
            Math.round(loaded.underdog_min_damage_fraction * 1000.0) / 10.0);
    }

    /**
     * Field names are the JSON keys as they are, so renaming a field changes the key that is read
     * from existing files.
     */
    private static final class Config {
        /**
         * Written into the JSON so the file explains itself; it is read back on load but nothing
         * uses it.
         */
        String[] documentation = {
            "bow_damage_multiplier scales ALL player arrow damage (vanilla and modded bows/crossbows).",
            "The underdog bonus lifts weak player hits against tough targets: if a hit deals less than",
            "underdog_min_damage_fraction of the target's max health (targets with at least",
            "underdog_min_target_health max HP), underdog_compensation of the gap is added.",
            "The global damage cap still applies afterwards. Changes need a server restart."
        };
        double bow_damage_multiplier = 1.30D;
        boolean underdog_enabled = true;
        double underdog_min_target_health = 150.0D;
        double underdog_min_damage_fraction = 0.012D;
        double underdog_compensation = 0.75D;

        /**
         * The allowed ranges are: multiplier 1.0 to 5.0, minimum target health 20 to 1,000,000,
         * floor fraction 0 to 0.10, and compensation 0 to 1. A compensation of 1 lifts weak hits
         * all the way to the floor.
         */
        void validate() {
            bow_damage_multiplier = finiteClamp(bow_damage_multiplier, 1.0D, 5.0D, 1.30D);
            underdog_min_target_health = finiteClamp(underdog_min_target_health, 20.0D, 1_000_000.0D, 150.0D);
            underdog_min_damage_fraction = finiteClamp(underdog_min_damage_fraction, 0.0D, 0.10D, 0.012D);
            underdog_compensation = finiteClamp(underdog_compensation, 0.0D, 1.0D, 0.75D);
        }

        /**
         * Non-finite input takes the fallback, and finite input is kept within the bounds.
         * Example: a bow multiplier of 7.0 becomes 5.0, while NaN becomes 1.30.
         */
        private static double finiteClamp(double value, double minimum, double maximum, double fallback) {
            return Double.isFinite(value)
                ? Mth.m_14008_(value, minimum, maximum)
                : fallback;
        }
    }
}
