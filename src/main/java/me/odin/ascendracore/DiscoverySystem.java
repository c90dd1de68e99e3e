/*
 * Grants a coin reward the first time a server player enters a biome or kills a mob type. Amounts,
 * switches and ignore lists come from a JSON file in the config directory. Server start and
 * reloadConfig build an immutable Config and publish it through a volatile field, and each reward
 * path reads that field once. Each path resolves a registry ID string, picks an override or a
 * default amount and checks the stats capability. It then records the ID in a nested tag under the
 * player's persisted data. Coins are added, the client is synced, a toast packet is sent and a
 * sound plays only when that ID was newly recorded.
 */
package me.odin.ascendracore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-authoritative, JSON-configurable discovery rewards for new biomes and mobs.
 *
 * <p>The player's persisted NBT is the authority.</p>
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DiscoverySystem {

    /**
     * Pretty-printing Gson, used only to write the default config file and to turn the default
     * ignore sets into JSON arrays.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Config file in the Forge config directory; Config.load writes it with the defaults when it
     * does not exist.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve("ascendracore_discoveries.json");
    /**
     * Key of the discovery compound inside the player's persisted tag. BIOME_DATA and ENTITY_DATA
     * name its two child compounds, and each maps an ID string to true.
     */
    private static final String DATA_ROOT = "AscendraDiscoveries";
    private static final String BIOME_DATA = "Biomes";
    private static final String ENTITY_DATA = "Entities";
    /**
     * Upper bound for every coin amount read from the file, both default amounts and per-ID
     * overrides. Larger values are rejected and replaced, not clamped.
     */
    private static final int MAX_COIN_REWARD = 1_000_000;

    /**
     * Volatile so a config swapped in by reloadConfig is seen by other threads. It starts as the
     * built-in defaults, so events that fire before server start still have values.
     */
    private static volatile Config config = Config.defaults();

    private DiscoverySystem() {}

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        reloadConfig();
    }

    /**
     * Replaces the whole snapshot in one assignment. Config.load returns the defaults when the
     * file cannot be read or parsed.
     */
    public static void reloadConfig() {
        config = Config.load(CONFIG_PATH);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acts only in the END phase and only for ServerPlayer instances, so client-side player
        // ticks never touch discovery data.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Reads the volatile field once so every check below uses the same snapshot, even if a
        // reload happens during the call.
        Config current = config;
        // Throttles biome lookups: with the default interval of 20, only ticks where f_19797_ is a
        // multiple of 20 continue. Loading keeps the interval at 5 or more, so the modulo never
        // divides by zero.
        if (!current.enabled || player.f_19797_ % current.biomeCheckIntervalTicks != 0) {
            return;
        }

        // Takes the key of the biome at the player's position; when no key is present the result
        // is null and this tick is skipped.
        ResourceKey<Biome> biomeKey = player.m_284548_()
                .m_204166_(player.m_20183_())
                .m_203543_()
                .orElse(null);
        if (biomeKey == null) {
            return;
        }

        ResourceLocation biomeId = biomeKey.m_135782_();
        String biome = biomeId.toString();
        // An override wins over the default. With the defaults, "minecraft:deep_dark" pays 900 and
        // a biome with no override pays 300.
        int reward = current.biomeCoinOverrides.getOrDefault(biome, current.defaultBiomeCoins);
        // markDiscovered writes NBT, so it runs last. An ignored biome, or a player without the
        // stats capability, is never marked and can still earn the reward later.
        if (current.ignoredBiomes.contains(biome) || !canAwardCoins(player, reward)
                || !markDiscovered(player, BIOME_DATA, biome)) {
            return;
        }

        // awardCoins skips a zero reward, but the biome is already marked and the toast below is
        // still shown.
        awardCoins(player, reward);
        Ascendracore.syncToClient(player);

        // Display name is a translatable component built from the biome ID with the "biome"
        // prefix, styled aqua and bold.
        Component name = Component.m_237115_(biomeId.m_214296_("biome"))
                .m_6881_()
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD);
        showDiscovery(player, name, reward, false);
    }

    /**
     * Returns true only when the kill records a new discovery. Nulls, self-kills, non-Mob entities
     * and CustomNpcEntity instances are rejected, as are kills where killed.m_9236_().m_5776_() is
     * true. Unlike biomes, this path also needs mobDiscoveriesEnabled, which is false in the
     * defaults.
     */
    public static boolean discoverMobKill(ServerPlayer player, LivingEntity killed) {
        if (player == null || killed == null || killed == player
                || !(killed instanceof Mob)
                || killed instanceof CustomNpcEntity
                || killed.m_9236_().m_5776_()) {
            return false;
        }

        // The entity type's registry key is both the stored ID and the lookup key into overrides
        // and ignore lists; a null key aborts.
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(killed.m_6095_());
        if (entityId == null) {
            return false;
        }

        Config current = config;
        String entity = entityId.toString();
        if (!current.enabled || !current.mobDiscoveriesEnabled
                || current.ignoredEntities.contains(entity)) {
            return false;
        }

        // Boss status only chooses the fallback amount, and an entry in mobCoinOverrides wins
        // either way. With the defaults, a mob with base max health 200 and no override pays 1200
        // because 200 >= 150, while a warden pays its 2000 override.
        boolean boss = isBossLike(killed, entityId, current.bossHealthThreshold);
        int fallback = boss ? current.defaultBossCoins : current.defaultMobCoins;
        int reward = current.mobCoinOverrides.getOrDefault(entity, fallback);
        // Same order as the biome path: the entity is marked only when coins can actually be
        // granted.
        if (!canAwardCoins(player, reward) || !markDiscovered(player, ENTITY_DATA, entity)) {
            return false;
        }

        awardCoins(player, reward);
        Ascendracore.syncToClient(player);
        ChatFormatting color = boss ? ChatFormatting.RED : ChatFormatting.LIGHT_PURPLE;
        Component name = killed.m_5446_().m_6881_()
                .m_130944_(color, ChatFormatting.BOLD);
        showDiscovery(player, name, reward, boss);
        return true;
    }

    /**
     * Alias for discoverMobKill, with the same checks and result.
     */
    public static boolean tryDiscoverMobKill(ServerPlayer player, LivingEntity killed) {
        return discoverMobKill(player, killed);
    }

    /**
     * Read-only query. Unlike markDiscovered it never creates missing tags, so asking about a
     * player leaves their data unchanged.
     */
    public static boolean hasDiscoveredBiome(Player player, ResourceLocation biome) {
        return player != null && biome != null && isDiscovered(player, BIOME_DATA, biome.toString());
    }

    public static boolean hasDiscoveredEntity(Player player, ResourceLocation entity) {
        return player != null && entity != null && isDiscovered(player, ENTITY_DATA, entity.toString());
    }

    /**
     * Non-positive amounts are ignored. If the stats capability is absent, ifPresent runs nothing.
     */
    private static void awardCoins(ServerPlayer player, int amount) {
        if (amount <= 0) {
            return;
        }
        player.getCapability(Ascendracore.PLAYER_STATS).ifPresent(stats -> stats.addCoins(amount));
    }

    /**
     * A zero or negative reward needs no capability, so such discoveries are recorded even for
     * players without stats. A positive reward needs the capability, so an ID is never marked
     * without its coins being added.
     */
    private static boolean canAwardCoins(ServerPlayer player, int amount) {
        return amount <= 0 || player.getCapability(Ascendracore.PLAYER_STATS).isPresent();
    }

    /**
     * Sends the toast, with the name serialized to JSON text, to this player only. It then calls
     * m_6330_ with a sound event chosen by boss, the PLAYERS source, and two floats: 0.85 and 1.05
     * for bosses, 0.6 and 1.25 otherwise.
     */
    private static void showDiscovery(ServerPlayer player, Component name, int reward, boolean boss) {
        Ascendracore.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new DiscoveryToastS2CPacket(Component.Serializer.m_130703_(name), reward, boss)
        );

        player.m_6330_(
                boss ? SoundEvents.f_12513_ : SoundEvents.f_12496_,
                SoundSource.PLAYERS,
                boss ? 0.85F : 0.6F,
                boss ? 1.05F : 1.25F
        );
    }

    /**
     * Returns false when id is already true in the type compound, so a repeat changes nothing.
     * Otherwise it sets id to true and puts the compounds back, which attaches a freshly created
     * type compound to root.
     */
    private static boolean markDiscovered(Player player, String type, String id) {
        CompoundTag root = getOrCreateDiscoveryRoot(player);
        CompoundTag typeData = root.m_128425_(type, 10)
                ? root.m_128469_(type)
                : new CompoundTag();
        // A missing ID reads as false, so a first discovery passes this check.
        if (typeData.m_128471_(id)) {
            return false;
        }

        typeData.m_128379_(id, true);
        root.m_128365_(type, typeData);
        // Puts root back under DATA_ROOT; getOrCreateDiscoveryRoot already attached it, so this
        // repeats that attachment.
        getOrCreatePlayerPersistentData(player).m_128365_(DATA_ROOT, root);
        return true;
    }

    /**
     * Walks from Forge data to PERSISTED_NBT_TAG, then DATA_ROOT, then the type compound. It
     * returns false at the first missing level and creates nothing.
     */
    private static boolean isDiscovered(Player player, String type, String id) {
        CompoundTag forge = player.getPersistentData();
        if (!forge.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            return false;
        }

        CompoundTag persisted = forge.m_128469_(Player.PERSISTED_NBT_TAG);
        if (!persisted.m_128425_(DATA_ROOT, 10)) {
            return false;
        }

        CompoundTag root = persisted.m_128469_(DATA_ROOT);
        return root.m_128425_(type, 10) && root.m_128469_(type).m_128471_(id);
    }

    /**
     * Ensures DATA_ROOT exists under the persisted tag before returning it, so callers can write
     * into the returned compound.
     */
    private static CompoundTag getOrCreateDiscoveryRoot(Player player) {
        CompoundTag persisted = getOrCreatePlayerPersistentData(player);
        if (!persisted.m_128425_(DATA_ROOT, 10)) {
            persisted.m_128365_(DATA_ROOT, new CompoundTag());
        }
        return persisted.m_128469_(DATA_ROOT);
    }

    /**
     * Creates the PERSISTED_NBT_TAG compound in Forge's persistent data when absent and returns
     * it; the class comment names this persisted NBT as the authority.
     */
    private static CompoundTag getOrCreatePlayerPersistentData(Player player) {
        CompoundTag forge = player.getPersistentData();
        if (!forge.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            forge.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return forge.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    /**
     * Any one condition makes a boss: an ender dragon or wither instance, a base max health at or
     * above the threshold, or a registry path containing "boss" in any letter case. A path such as
     * "iron_boss_golem" counts regardless of health.
     */
    private static boolean isBossLike(LivingEntity entity, ResourceLocation id, double healthThreshold) {
        String path = id.m_135815_().toLowerCase(Locale.ROOT);
        return entity instanceof EnderDragon
                || entity instanceof WitherBoss
                || baseMaxHealth(entity) >= healthThreshold
                || path.contains("boss");
    }

    /**
     * Reads m_22115_ from the max-health attribute instance, and uses m_21233_ only when the
     * entity has no such instance.
     */
    private static double baseMaxHealth(LivingEntity entity) {
        AttributeInstance maxHealth = entity.m_21051_(Attributes.f_22276_);
        return maxHealth == null ? entity.m_21233_() : maxHealth.m_22115_();
    }

    /**
     * Immutable snapshot of all settings. Load builds its maps and sets as unmodifiable views
     * keyed by normalized ID strings, and every event reads the same instance.
     */
    private record Config(
            boolean enabled,
            boolean mobDiscoveriesEnabled,
            int biomeCheckIntervalTicks,
            int defaultBiomeCoins,
            int defaultMobCoins,
            int defaultBossCoins,
            double bossHealthThreshold,
            Map<String, Integer> biomeCoinOverrides,
            Map<String, Integer> mobCoinOverrides,
            Set<String> ignoredBiomes,
            Set<String> ignoredEntities
    ) {
        /**
         * Built-in values. They serve as the field's initial value, as the fallback for each key
         * missing or invalid in the file, and as the whole result when loading fails. Mob
         * discoveries are off, and the custom NPC entity ID is ignored.
         */
        private static Config defaults() {
            Map<String, Integer> biomes = new LinkedHashMap<>();
            biomes.put("minecraft:deep_dark", 900);
            biomes.put("minecraft:the_end", 1500);

            Map<String, Integer> mobs = new LinkedHashMap<>();
            mobs.put("minecraft:warden", 2000);
            mobs.put("minecraft:wither", 3000);
            mobs.put("minecraft:ender_dragon", 5000);

            return new Config(
                    true,
                    false,
                    20,
                    300,
                    350,
                    1200,
                    150.0,
                    Collections.unmodifiableMap(biomes),
                    Collections.unmodifiableMap(mobs),
                    Collections.emptySet(),
                    Collections.singleton("ascendracore:custom_npc")
            );
        }

        /**
         * Writes a default file first when none exists, then parses whatever is on disk. Each key
         * is read separately with its default as fallback, so one bad value resets only that key.
         * Any exception that escapes, such as malformed JSON or a non-object root, discards the
         * whole file and returns the defaults.
         */
        private static Config load(Path path) {
            Config defaults = defaults();
            // If writing fails, opening the reader below throws and the catch returns the
            // defaults.
            if (!Files.exists(path)) {
                writeDefaults(path, defaults);
            }

            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                JsonElement parsed = JsonParser.parseReader(reader);
                if (!parsed.isJsonObject()) {
                    throw new IllegalArgumentException("root must be a JSON object");
                }

                JsonObject root = parsed.getAsJsonObject();
                boolean enabled = readBoolean(root, "enabled", defaults.enabled);
                boolean mobDiscoveries = readBoolean(root, "enable_mob_discoveries",
                        defaults.mobDiscoveriesEnabled);
                // Values outside 5..1200 are rejected and replaced by the default of 20, not
                // clamped.
                int interval = readInt(root, "biome_check_interval_ticks",
                        defaults.biomeCheckIntervalTicks, 5, 1200);
                int biomeCoins = readInt(root, "default_biome_coins",
                        defaults.defaultBiomeCoins, 0, MAX_COIN_REWARD);
                int mobCoins = readInt(root, "default_mob_coins",
                        defaults.defaultMobCoins, 0, MAX_COIN_REWARD);
                int bossCoins = readInt(root, "default_boss_coins",
                        defaults.defaultBossCoins, 0, MAX_COIN_REWARD);
                // The threshold must be finite and between 20.0 and 1,000,000.0.
                double bossHealth = readDouble(root, "boss_health_threshold",
                        defaults.bossHealthThreshold, 20.0, 1_000_000.0);
                Map<String, Integer> biomes = readRewardMap(root, "biome_coin_overrides",
                        defaults.biomeCoinOverrides);
                Map<String, Integer> mobs = readRewardMap(root, "mob_coin_overrides",
                        defaults.mobCoinOverrides);
                Set<String> ignoredBiomes = readIdSet(root, "ignored_biomes", defaults.ignoredBiomes);
                Set<String> ignoredEntities = readIdSet(root, "ignored_entities",
                        defaults.ignoredEntities);

                Ascendracore.LOGGER.info(
                        "[Discoveries] Loaded {} biome and {} creature reward overrides",
                        biomes.size(),
                        mobs.size());
                return new Config(enabled, mobDiscoveries, interval, biomeCoins, mobCoins, bossCoins,
                        bossHealth, biomes, mobs, ignoredBiomes, ignoredEntities);
            } catch (Exception e) {
                Ascendracore.LOGGER.error(
                        "[Discoveries] Invalid config '{}'; using safe defaults: {}",
                        path,
                        e.getMessage());
                return defaults;
            }
        }

        /**
         * Writes every Config component under the same keys load reads, so a freshly written file
         * loads back as the defaults. Parent directories are created first; any failure is only
         * logged.
         */
        private static void writeDefaults(Path path, Config defaults) {
            JsonObject root = new JsonObject();
            root.addProperty("enabled", defaults.enabled);
            root.addProperty("enable_mob_discoveries", defaults.mobDiscoveriesEnabled);
            root.addProperty("biome_check_interval_ticks", defaults.biomeCheckIntervalTicks);
            root.addProperty("default_biome_coins", defaults.defaultBiomeCoins);
            root.addProperty("default_mob_coins", defaults.defaultMobCoins);
            root.addProperty("default_boss_coins", defaults.defaultBossCoins);
            root.addProperty("boss_health_threshold", defaults.bossHealthThreshold);
            root.add("biome_coin_overrides", rewardMapToJson(defaults.biomeCoinOverrides));
            root.add("mob_coin_overrides", rewardMapToJson(defaults.mobCoinOverrides));
            root.add("ignored_biomes", GSON.toJsonTree(defaults.ignoredBiomes));
            root.add("ignored_entities", GSON.toJsonTree(defaults.ignoredEntities));

            try {
                Files.createDirectories(path.getParent());
                try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    GSON.toJson(root, writer);
                }
            } catch (Exception e) {
                Ascendracore.LOGGER.error(
                        "[Discoveries] Could not create default config '{}': {}",
                        path,
                        e.getMessage());
            }
        }

        /**
         * Each entry becomes a numeric property, in the map's iteration order.
         */
        private static JsonObject rewardMapToJson(Map<String, Integer> rewards) {
            JsonObject object = new JsonObject();
            rewards.forEach(object::addProperty);
            return object;
        }

        /**
         * Only a JSON boolean is accepted; a string such as "true" falls back with a warning.
         */
        private static boolean readBoolean(JsonObject root, String key, boolean fallback) {
            JsonElement value = root.get(key);
            if (value == null) {
                return fallback;
            }
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                return value.getAsBoolean();
            }
            warnInvalid(key, "a boolean", fallback);
            return fallback;
        }

        /**
         * Accepts whole numbers only: 300, 300.0 and 3E2 all read as 300, while 300.5 or a string
         * fall back. The range is checked on the long before narrowing, so a value like 5000000000
         * is rejected instead of wrapping when cast to int.
         */
        private static int readInt(JsonObject root, String key, int fallback, int min, int max) {
            JsonElement value = root.get(key);
            if (value == null) {
                return fallback;
            }
            try {
                if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
                    throw new NumberFormatException();
                }
                long number = readExactLong(value);
                if (number < min || number > max) {
                    throw new NumberFormatException();
                }
                return (int) number;
            } catch (Exception ignored) {
                warnInvalid(key, "an integer from " + min + " to " + max, fallback);
                return fallback;
            }
        }

        /**
         * The finiteness test also rejects numbers that become infinity when converted to double,
         * such as 1e400.
         */
        private static double readDouble(JsonObject root, String key, double fallback,
                                         double min, double max) {
            JsonElement value = root.get(key);
            if (value == null) {
                return fallback;
            }
            try {
                if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
                    throw new NumberFormatException();
                }
                double number = value.getAsDouble();
                if (!Double.isFinite(number) || number < min || number > max) {
                    throw new NumberFormatException();
                }
                return number;
            } catch (Exception ignored) {
                warnInvalid(key, "a number from " + min + " to " + max, fallback);
                return fallback;
            }
        }

        /**
         * A missing key keeps the defaults and a non-object is ignored. A present object replaces
         * the default overrides entirely, so {} clears them; bad entries are dropped one at a
         * time.
         */
        private static Map<String, Integer> readRewardMap(JsonObject root, String key,
                                                          Map<String, Integer> fallback) {
            JsonElement value = root.get(key);
            if (value == null) {
                return fallback;
            }
            if (!value.isJsonObject()) {
                warnInvalid(key, "an object of registry IDs and coin amounts", "defaults");
                return fallback;
            }

            Map<String, Integer> result = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                // Keys are stored in the toString form of the parsed ID, which matches the strings
                // built from registry keys when rewards are looked up.
                ResourceLocation id = ResourceLocation.m_135820_(entry.getKey());
                if (id == null) {
                    Ascendracore.LOGGER.warn(
                            "[Discoveries] Ignoring invalid registry ID '{}' in {}",
                            entry.getKey(),
                            key);
                    continue;
                }
                try {
                    JsonElement rewardValue = entry.getValue();
                    if (!rewardValue.isJsonPrimitive()
                            || !rewardValue.getAsJsonPrimitive().isNumber()) {
                        throw new NumberFormatException();
                    }
                    long reward = readExactLong(rewardValue);
                    if (reward < 0 || reward > MAX_COIN_REWARD) {
                        throw new NumberFormatException();
                    }
                    // If two keys normalize to the same ID, the later entry overwrites the earlier
                    // one.
                    result.put(id.toString(), (int) reward);
                } catch (Exception ignored) {
                    Ascendracore.LOGGER.warn(
                            "[Discoveries] Ignoring invalid coin reward for '{}' in {}",
                            entry.getKey(),
                            key);
                }
            }
            return Collections.unmodifiableMap(result);
        }

        /**
         * Like readRewardMap, a present array replaces the defaults. An empty ignored_entities
         * array removes the custom NPC entry, though discoverMobKill still rejects CustomNpcEntity
         * kills through its instanceof check.
         */
        private static Set<String> readIdSet(JsonObject root, String key, Set<String> fallback) {
            JsonElement value = root.get(key);
            if (value == null) {
                return fallback;
            }
            if (!value.isJsonArray()) {
                warnInvalid(key, "an array of registry IDs", "defaults");
                return fallback;
            }

            Set<String> result = new LinkedHashSet<>();
            for (JsonElement element : value.getAsJsonArray()) {
                if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                    Ascendracore.LOGGER.warn(
                            "[Discoveries] Ignoring a non-string entry in {}",
                            key);
                    continue;
                }
                String raw = element.getAsString();
                ResourceLocation id = ResourceLocation.m_135820_(raw);
                if (id == null) {
                    Ascendracore.LOGGER.warn(
                            "[Discoveries] Ignoring invalid registry ID '{}' in {}",
                            raw,
                            key);
                    continue;
                }
                result.add(id.toString());
            }
            return Collections.unmodifiableSet(result);
        }

        /**
         * The logged fallback is the value itself for scalars, or the word "defaults" for maps and
         * sets.
         */
        private static void warnInvalid(String key, String expected, Object fallback) {
            Ascendracore.LOGGER.warn(
                    "[Discoveries] '{}' must be {}; using {}",
                    key,
                    expected,
                    fallback);
        }

        /**
         * stripTrailingZeros turns 12.0 into scale 0, so a positive scale means a real fraction.
         * longValueExact throws beyond the long range, and the callers' catch blocks treat that as
         * invalid.
         */
        private static long readExactLong(JsonElement value) {
            BigDecimal number = value.getAsBigDecimal().stripTrailingZeros();
            if (number.scale() > 0) {
                throw new NumberFormatException("not an integer");
            }
            return number.longValueExact();
        }
    }
}
