/*
 * Grants attribute bonuses to server players who wear four armor pieces of one material, and shows
 * each set's status in client item tooltips. Tick, login, respawn and clone events call
 * updateBonuses, which uses findFullSet and materialKey to find a shared material key and resolves
 * it against the loaded config. syncModifier then adds, replaces or removes one fixed-UUID
 * modifier for each bonus attribute. The config is a JSON file that getConfig loads on first use
 * or reloadConfig reloads on server start; a missing file gets a default copy written, and each
 * field is parsed on its own with clamping and fallbacks. Resolved material keys are cached per
 * item in a concurrent map that the server handlers and the tooltip code share.
 */
package me.odin.ascendracore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.odin.ascendracore.fix.ArmorMaterialCompat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Config-driven full-armor set bonuses.
 *
 * <p>Each material is identified by a string key such as {@code minecraft:diamond} or
 * {@code another_mod:crystal}; modded materials without their own entry fall back to the
 * single {@code modded_fallback} definition.</p>
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArmorSetBonusHandler {

    /**
     * Pretty printing only affects the default file written by writeDefaultConfig; reading goes
     * through JsonParser.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "ascendracore_armor_sets.json";
    /**
     * Looked up in the attribute registry on every update and every tooltip; when no attribute is
     * registered under this id, spell power is never synced and its tooltip line is hidden.
     */
    private static final ResourceLocation SPELL_POWER_ID =
            new ResourceLocation("irons_spellbooks", "spell_power");

    // Derived from fixed names so each sync finds and replaces the same modifier
    // instead of stacking a new one.
    private static final UUID MAX_HEALTH_MODIFIER_ID = modifierId("max_health");
    private static final UUID ATTACK_DAMAGE_MODIFIER_ID = modifierId("attack_damage");
    private static final UUID ARMOR_MODIFIER_ID = modifierId("armor");
    private static final UUID MOVEMENT_SPEED_MODIFIER_ID = modifierId("movement_speed");
    private static final UUID SPELL_POWER_MODIFIER_ID = modifierId("spell_power");

    /**
     * Both the full-set check and the tooltip piece count walk these four slots, and the tooltip
     * compares its count against this array's length.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    /**
     * Guards every write to config, so two threads calling getConfig before the first load cannot
     * both run loadConfig, and a reload cannot interleave with a lazy load.
     */
    private static final Object CONFIG_LOCK = new Object();

    /** Volatile so getConfig() can use a lock-free fast path after initial load. */
    private static volatile ArmorSetConfig config;

    /** Caches the resolved material key per armor item. */
    private static final Map<ArmorItem, String> MATERIAL_KEYS = new ConcurrentHashMap<>();

    /** Log broken third-party custom materials only once per item class. */
    private static final Set<Class<?>> WARNED_ITEMS = ConcurrentHashMap.newKeySet();

    private ArmorSetBonusHandler() {
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Replaces any lazily loaded config, so file edits take effect on the next server start;
        // MATERIAL_KEYS is not cleared here.
        reloadConfig();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of server-side player ticks reaches the bonus check, so client ticks
        // and the START phase are ignored.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        ArmorSetConfig currentConfig = getConfig();
        // With the default interval of 20, bonuses are rechecked on one tick in twenty;
        // parseConfig clamps the interval to 5..200, so the modulo never divides by zero.
        if (player.f_19797_ % currentConfig.checkIntervalTicks != 0) {
            return;
        }

        updateBonuses(player, currentConfig);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Syncs at once on login rather than waiting for the next interval tick.
        if (event.getEntity() instanceof ServerPlayer player) {
            updateBonuses(player, getConfig());
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn resyncs immediately so a respawned player does not wait up to a full interval
        // for bonuses.
        if (event.getEntity() instanceof ServerPlayer player) {
            updateBonuses(player, getConfig());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Uses the replacement entity from the clone, not the original, so the modifiers end up on
        // the player object that stays in the world.
        if (event.getEntity() instanceof ServerPlayer replacement) {
            updateBonuses(replacement, getConfig());
        }
    }

    /**
     * Any failure to find a full, enabled set falls to BonusValues.NONE, whose zeros make each
     * syncModifier call remove its modifier. Example: a player swaps a diamond helmet for an iron
     * one; findFullSet returns null and all five bonuses are stripped on the next check.
     */
    private static void updateBonuses(ServerPlayer player, ArmorSetConfig currentConfig) {
        EquippedSet equippedSet = findFullSet(player);
        SetDefinition definition = equippedSet == null
                ? null
                : currentConfig.resolve(equippedSet.materialKey);

        BonusValues bonuses = definition == null ? BonusValues.NONE : definition.bonuses;

        syncModifier(player, Attributes.f_22276_, MAX_HEALTH_MODIFIER_ID,
                "ascendracore_armor_set_max_health", bonuses.maxHealth);
        syncModifier(player, Attributes.f_22281_, ATTACK_DAMAGE_MODIFIER_ID,
                "ascendracore_armor_set_attack_damage", bonuses.attackDamage);
        syncModifier(player, Attributes.f_22284_, ARMOR_MODIFIER_ID,
                "ascendracore_armor_set_armor", bonuses.armor);
        syncModifier(player, Attributes.f_22279_, MOVEMENT_SPEED_MODIFIER_ID,
                "ascendracore_armor_set_movement_speed", bonuses.movementSpeed);

        // Spell power is optional; the other four attributes are always synced.
        Attribute spellPower = ForgeRegistries.ATTRIBUTES.getValue(SPELL_POWER_ID);
        if (spellPower != null) {
            syncModifier(player, spellPower, SPELL_POWER_MODIFIER_ID,
                    "ascendracore_armor_set_spell_power", bonuses.spellPower);
        }

        // Runs after all modifiers are synced, so the comparison and the clamp use values that
        // already include the new bonuses.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Keeps exactly one ADDITION modifier with the given id at wantedAmount, or none when
     * wantedAmount is zero or below; it returns quietly when the player lacks the attribute.
     */
    private static void syncModifier(Player player, Attribute attribute, UUID id,
                                     String name, double wantedAmount) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return;
        }

        AttributeModifier existing = instance.m_22111_(id);
        // Parsing clamps bonuses to zero or more, so this branch is how a missing or zero bonus
        // removes a previously applied modifier.
        if (wantedAmount <= 0.0D) {
            if (existing != null) {
                instance.m_22120_(id);
            }
            return;
        }

        // Skips the swap when the modifier already matches, so repeated checks do not churn it.
        // Example: an existing 4.0 and a wanted 4.0 return here; an existing 4.0 and a wanted 6.0
        // fall through and are replaced. A modifier with this id but another operation is also
        // replaced.
        if (existing != null
                && existing.m_22217_() == AttributeModifier.Operation.ADDITION
                && Math.abs(existing.m_22218_() - wantedAmount) < 0.000000001D) {
            return;
        }

        // Replacing first is required because AttributeInstance rejects duplicate IDs.
        if (existing != null) {
            instance.m_22120_(id);
        }

        AttributeModifier modifier = new AttributeModifier(id, name, wantedAmount,
                AttributeModifier.Operation.ADDITION);
        // Max health is added through a different call from the other attributes; keep this split
        // when adding new bonus attributes.
        if (attribute == Attributes.f_22276_) {
            instance.m_22125_(modifier);
        } else {
            instance.m_22118_(modifier);
        }
    }

    /**
     * Returns a set only when all four pieces are equipped, live in the matching vanilla
     * {@link ArmorItem} slot, and share the exact same resolved material key.
     */
    private static EquippedSet findFullSet(Player player) {
        // Null until the first piece is read; every later piece must match it exactly.
        String material = null;

        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.m_6844_(slot);
            // An empty slot, a non-armor item, or armor sitting in a slot other than its own ends
            // the search with no set.
            if (!(stack.m_41720_() instanceof ArmorItem armorItem)
                    || armorItem.m_40402_() != slot) {
                return null;
            }

            String current = materialKey(armorItem);
            // A piece whose item has no registry id cannot be keyed, so the whole set fails.
            if (current == null) {
                return null;
            }

            if (material == null) {
                material = current;
            } else if (!material.equals(current)) {
                return null;
            }
        }

        return material == null ? null : new EquippedSet(material);
    }

    /**
     * Counts matching pieces across all four slots without stopping at a mismatch, unlike
     * findFullSet, so the tooltip can show partial progress such as 2 of 4; wantedMaterial must be
     * non-null.
     */
    private static int equippedPieceCount(Player player, String wantedMaterial) {
        int count = 0;

        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41720_() instanceof ArmorItem armorItem
                    && armorItem.m_40402_() == slot
                    && wantedMaterial.equals(materialKey(armorItem))) {
                count++;
            }
        }

        return count;
    }

    /**
     * Resolves and caches one key per ArmorItem instance; a failed material read is still cached
     * under the key built from the item id, so the warning path runs at most once per item.
     */
    private static String materialKey(ArmorItem item) {
        String cached = MATERIAL_KEYS.get(item);
        if (cached != null) {
            return cached;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);
        // Unregistered items return null without caching, so a later call tries again.
        if (itemId == null) {
            return null;
        }

        ArmorMaterial material;
        // Third-party items may throw while reading their material; the error is logged once per
        // item class, and the key is still built with a null material.
        try {
            material = item.m_40401_();
        } catch (RuntimeException | LinkageError exception) {
            if (WARNED_ITEMS.add(item.getClass())) {
                Ascendracore.LOGGER.warn("Could not read armor material for {}; using item family",
                        itemId, exception);
            }
            material = null;
        }

        final ArmorMaterial resolved = material;
        // Vanilla enum materials always use the minecraft namespace, so a modded item made of a
        // vanilla material matches the same entry as the vanilla piece; any other material takes
        // the namespace of the item's own registry id.
        String namespace = material instanceof ArmorMaterials ? "minecraft" : itemId.m_135827_();
        String key = ArmorMaterialCompat.key(
                material,
                () -> resolved == null ? "" : resolved.m_6082_(),
                namespace,
                itemId.m_135815_());

        // Two threads may both compute a key for the same item; both build it from the same
        // inputs, and the later put overwrites the earlier.
        MATERIAL_KEYS.put(item, key);
        return key;
    }

    /**
     * nameUUIDFromBytes hashes the fixed string, so each suffix yields the same UUID on every run
     * and every server.
     */
    private static UUID modifierId(String suffix) {
        return UUID.nameUUIDFromBytes(("ascendracore:armor_set:" + suffix)
                .getBytes(StandardCharsets.UTF_8));
    }

    private static ArmorSetConfig getConfig() {
        // Volatile read: once a config is published, callers return here without taking the lock.
        ArmorSetConfig current = config;
        if (current != null) {
            return current;
        }

        synchronized (CONFIG_LOCK) {
            // Checked again under the lock because another thread may have finished loading while
            // this one waited.
            if (config == null) {
                config = loadConfig();
            }
            return config;
        }
    }

    private static void reloadConfig() {
        synchronized (CONFIG_LOCK) {
            // Reloads unconditionally, unlike getConfig, so a fresh file read replaces whatever
            // was loaded before.
            config = loadConfig();
        }
    }

    /**
     * Always returns a usable config: the parsed file when it reads, otherwise the built-in
     * defaults.
     */
    private static ArmorSetConfig loadConfig() {
        Path path = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE_NAME);
        ArmorSetConfig defaults = defaultConfig();

        // Writes defaults only when the file is absent and then reads that file back, so the
        // in-memory config matches what is on disk.
        if (Files.notExists(path)) {
            writeDefaultConfig(path, defaults);
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement parsed = JsonParser.parseReader(reader);
            // A JSON array or primitive at the root counts as a broken file, and the catch below
            // falls back to defaults.
            if (!parsed.isJsonObject()) {
                throw new IllegalArgumentException("root must be a JSON object");
            }

            ArmorSetConfig loaded = parseConfig(parsed.getAsJsonObject(), defaults);
            Ascendracore.LOGGER.info("Loaded {} configured armor sets from {}",
                    loaded.sets.size(), path.getFileName());
            return loaded;
        } catch (Exception exception) {
            Ascendracore.LOGGER.error("Could not load {}. Safe defaults will be used; "
                    + "the broken file was left untouched.", path, exception);
            return defaults;
        }
    }

    private static void writeDefaultConfig(Path path, ArmorSetConfig defaults) {
        try {
            // Creates the config directory first so the write cannot fail just because the
            // directory is missing.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(toJson(defaults), writer);
            }
            Ascendracore.LOGGER.info("Created armor set config at {}", path);
        } catch (Exception exception) {
            Ascendracore.LOGGER.error("Could not create default armor set config at {}",
                    path, exception);
        }
    }

    /**
     * Parses one field at a time. A typo in {@code diamond} cannot prevent {@code iron}
     * or a third-party material from loading.
     */
    private static ArmorSetConfig parseConfig(JsonObject root, ArmorSetConfig defaults) {
        // Out-of-range values are clamped and unreadable ones fall back: 1 becomes 5, 1000 becomes
        // 200, and a non-numeric string keeps the default of 20.
        int interval = safeInt(root, "check_interval_ticks",
                defaults.checkIntervalTicks, 5, 200);
        SetDefinition fallback = defaults.moddedFallback;

        JsonObject fallbackObject = object(root, "modded_fallback");
        if (fallbackObject == null) {
            // The older key is read only when modded_fallback is absent or not an object.
            fallbackObject = object(root, "unknown_modded_material_fallback");
        }
        if (fallbackObject != null) {
            fallback = parseSet(fallbackObject, fallback);
        }

        Map<String, SetDefinition> sets = new LinkedHashMap<>();
        JsonObject setsObject = object(root, "sets");
        // A missing sets object keeps every default set; once sets is present, only its listed
        // entries exist. Example: a file that lists only minecraft:iron drops the built-in diamond
        // and netherite entries.
        if (setsObject == null) {
            sets.putAll(defaults.sets);
        } else {
            for (Map.Entry<String, JsonElement> entry : setsObject.entrySet()) {
                // Non-object entries are skipped silently rather than failing the whole config.
                if (!entry.getValue().isJsonObject()) {
                    continue;
                }

                // Example: " Minecraft:Iron Ingot " becomes "minecraft:iron_ingot"; keys that are
                // blank after trimming are dropped.
                String key = normalizeKey(entry.getKey());
                if (key.isBlank()) {
                    continue;
                }

                // A known key inherits every field it omits from its built-in entry; an unknown
                // key inherits EMPTY, which is enabled with no bonuses until the file sets some.
                SetDefinition inherited = defaults.sets.getOrDefault(key, SetDefinition.EMPTY);
                sets.put(key, parseSet(entry.getValue().getAsJsonObject(), inherited));
            }
        }

        return new ArmorSetConfig(interval, sets, fallback);
    }

    private static SetDefinition parseSet(JsonObject object, SetDefinition defaults) {
        boolean enabled = safeBoolean(object, "enabled", defaults.enabled);
        String displayName = safeString(object, "display_name", defaults.displayName, 64);

        List<String> lore = defaults.lore;
        JsonArray loreArray = array(object, "lore");
        if (loreArray != null) {
            List<String> parsedLore = new ArrayList<>();
            for (JsonElement line : loreArray) {
                // At most six lore lines are kept, and reading stops at the first non-primitive
                // element; blank lines are dropped and do not count toward the six.
                if (parsedLore.size() >= 6 || !line.isJsonPrimitive()) {
                    break;
                }

                String clean = sanitizeText(line.getAsString(), 160);
                if (!clean.isBlank()) {
                    parsedLore.add(clean);
                }
            }
            // A present but empty lore array replaces the inherited lore with none.
            lore = Collections.unmodifiableList(parsedLore);
        }

        BonusValues bonuses = defaults.bonuses;
        JsonObject bonusesObject = object(object, "bonuses");
        // A partial bonuses object changes only the fields it names; the others keep the inherited
        // values.
        if (bonusesObject != null) {
            bonuses = parseBonuses(bonusesObject, bonuses);
        }

        return new SetDefinition(enabled, displayName, lore, bonuses);
    }

    /**
     * Each bonus is clamped to its own range. Example: max_health -5 becomes 0 and 500 becomes
     * 200, and movement_speed 3 becomes 1.0.
     */
    private static BonusValues parseBonuses(JsonObject object, BonusValues defaults) {
        return new BonusValues(
                safeDouble(object, "max_health", defaults.maxHealth, 0.0D, 200.0D),
                safeDouble(object, "attack_damage", defaults.attackDamage, 0.0D, 100.0D),
                safeDouble(object, "armor", defaults.armor, 0.0D, 100.0D),
                safeDouble(object, "movement_speed", defaults.movementSpeed, 0.0D, 1.0D),
                safeDouble(object, "spell_power", defaults.spellPower, 0.0D, 100.0D));
    }

    /**
     * The built-in config, used for the first file written and whenever loading fails.
     */
    private static ArmorSetConfig defaultConfig() {
        Map<String, SetDefinition> sets = new LinkedHashMap<>();

        sets.put("minecraft:leather", set("Leather", "Light on your feet.",
                2.0D, 0.0D, 0.0D, 0.015D, 0.0D));
        sets.put("minecraft:chainmail", set("Chainmail",
                "Linked rings turn aside the sharpest blows.", 4.0D, 0.0D, 2.0D, 0.0D, 0.0D));
        sets.put("minecraft:iron", set("Iron",
                "Reliable steel for a seasoned adventurer.", 4.0D, 1.0D, 2.0D, 0.0D, 0.0D));
        sets.put("minecraft:gold", set("Golden",
                "Ancient magic hums through every piece.", 2.0D, 0.5D, 0.0D, 0.010D, 0.1D));
        sets.put("minecraft:diamond", set("Diamond",
                "Unyielding focus, honed to a brilliant edge.", 6.0D, 1.5D, 3.0D, 0.0D, 0.0D));
        sets.put("minecraft:netherite", set("Netherite",
                "Forged beyond fire. Built to conquer.", 8.0D, 2.0D, 4.0D, 0.010D, 0.0D));
        // Turtle is explicitly disabled, so a full turtle set gets no bonus and never reaches the
        // modded fallback.
        sets.put("minecraft:turtle", new SetDefinition(false, "Turtle", List.of(), BonusValues.NONE));

        // The blank name makes the tooltip build a name from the material key for materials that
        // fall back.
        SetDefinition fallback = set("",
                "A complete set resonates with its shared material.",
                3.0D, 0.75D, 1.5D, 0.005D, 0.05D);

        return new ArmorSetConfig(20, sets, fallback);
    }

    private static SetDefinition set(String name, String lore, double health, double damage,
                                     double armor, double speed, double spellPower) {
        return new SetDefinition(true, name, List.of(lore),
                new BonusValues(health, damage, armor, speed, spellPower));
    }

    /**
     * The _comment array is for readers only; parseConfig reads only known keys, so it is ignored
     * on load.
     */
    private static JsonObject toJson(ArmorSetConfig source) {
        JsonObject root = new JsonObject();

        JsonArray comment = new JsonArray();
        comment.add("A full set means correctly equipped helmet, chestplate, leggings and "
                + "boots share a material key.");
        comment.add("Material keys use namespace:material. Unknown modded materials use "
                + "modded_fallback.");
        comment.add("All bonuses are additive attribute values; movement_speed 0.01 is "
                + "about +10% player speed.");
        root.add("_comment", comment);
        root.addProperty("check_interval_ticks", source.checkIntervalTicks);
        root.add("modded_fallback", setToJson(source.moddedFallback));

        JsonObject sets = new JsonObject();
        for (Map.Entry<String, SetDefinition> entry : source.sets.entrySet()) {
            sets.add(entry.getKey(), setToJson(entry.getValue()));
        }
        root.add("sets", sets);

        return root;
    }

    /**
     * Writes every field, including zero bonuses, so the generated file shows each key that can be
     * set.
     */
    private static JsonObject setToJson(SetDefinition definition) {
        JsonObject object = new JsonObject();
        object.addProperty("enabled", definition.enabled);
        object.addProperty("display_name", definition.displayName);

        JsonArray lore = new JsonArray();
        definition.lore.forEach(lore::add);
        object.add("lore", lore);

        JsonObject bonuses = new JsonObject();
        bonuses.addProperty("max_health", definition.bonuses.maxHealth);
        bonuses.addProperty("attack_damage", definition.bonuses.attackDamage);
        bonuses.addProperty("armor", definition.bonuses.armor);
        bonuses.addProperty("movement_speed", definition.bonuses.movementSpeed);
        bonuses.addProperty("spell_power", definition.bonuses.spellPower);
        object.add("bonuses", bonuses);

        return object;
    }

    /**
     * Returns null for a missing key or a non-object value, which callers treat as absent.
     */
    private static JsonObject object(JsonObject parent, String key) {
        try {
            JsonElement value = parent.get(key);
            return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Returns null for a missing key or a non-array value, so parseSet keeps the inherited lore.
     */
    private static JsonArray array(JsonObject parent, String key) {
        try {
            JsonElement value = parent.get(key);
            return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * A non-boolean primitive is read through its string form, so only a case-insensitive "true"
     * gives true; a number such as 1 gives false rather than the fallback.
     */
    private static boolean safeBoolean(JsonObject object, String key, boolean fallback) {
        try {
            JsonElement value = object.get(key);
            return value != null && value.isJsonPrimitive()
                    ? value.getAsBoolean()
                    : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Clamps after parsing, so a value read from the file always ends up within minimum..maximum.
     */
    private static int safeInt(JsonObject object, String key, int fallback, int minimum,
                               int maximum) {
        try {
            JsonElement value = object.get(key);
            if (value == null || !value.isJsonPrimitive()) {
                return fallback;
            }

            int parsed = value.getAsInt();
            return Math.max(minimum, Math.min(maximum, parsed));
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * NaN or infinity falls back instead of clamping, since clamping would not give a meaningful
     * bonus; numeric strings such as "2.5" parse through Gson's primitive conversion.
     */
    private static double safeDouble(JsonObject object, String key, double fallback,
                                     double minimum, double maximum) {
        try {
            JsonElement value = object.get(key);
            if (value == null || !value.isJsonPrimitive()) {
                return fallback;
            }

            double parsed = value.getAsDouble();
            if (!Double.isFinite(parsed)) {
                return fallback;
            }

            return Math.max(minimum, Math.min(maximum, parsed));
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Sanitized and length-capped like lore, so display names cannot carry formatting codes or
     * control characters.
     */
    private static String safeString(JsonObject object, String key, String fallback,
                                     int maxLength) {
        try {
            JsonElement value = object.get(key);
            if (value == null || !value.isJsonPrimitive()) {
                return fallback;
            }

            return sanitizeText(value.getAsString(), maxLength);
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /** Removes section signs and control characters from config-provided display text. */
    private static String sanitizeText(String value, int maxLength) {
        if (value == null) {
            return "";
        }

        StringBuilder clean = new StringBuilder(Math.min(value.length(), maxLength));
        for (int index = 0; index < value.length() && clean.length() < maxLength; index++) {
            char character = value.charAt(index);
            if (character >= ' ' && character != '\u007f' && character != '\u00a7') {
                clean.append(character);
            }
        }
        return clean.toString().trim();
    }

    /**
     * Makes file keys case- and space-insensitive; only space characters become underscores, not
     * tabs or hyphens.
     */
    private static String normalizeKey(String key) {
        if (key == null) {
            return "";
        }

        return key.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    /**
     * Builds a title from the part after the first colon. Example: "another_mod:crystal-shard"
     * gives "Crystal Shard"; a key with nothing usable after the colon gives "Unknown".
     */
    private static String materialDisplayName(String materialKey) {
        int separator = materialKey.indexOf(':');
        String path = separator >= 0 ? materialKey.substring(separator + 1) : materialKey;

        String[] words = path.replace('-', '_').split("_");
        StringBuilder display = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }
            if (!display.isEmpty()) {
                display.append(' ');
            }
            display.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                display.append(word.substring(1));
            }
        }
        return display.isEmpty() ? "Unknown" : display.toString();
    }

    /**
     * Whole numbers print without decimals; others are rounded to two places with trailing zeros
     * stripped. Example: 2.0 gives "2", 1.50 gives "1.5", and 0.125 prints as 0.13 or 0.12
     * depending on how the binary value rounds.
     */
    private static String formatNumber(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.000000001D) {
            return Long.toString(Math.round(value));
        }

        String formatted = String.format(Locale.ROOT, "%.2f", value);
        while (formatted.endsWith("0")) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        return formatted;
    }

    /**
     * Carries the one material key that all four pieces share.
     */
    private record EquippedSet(String materialKey) {
    }

    /**
     * Immutable snapshot swapped whole by getConfig and reloadConfig, so readers never see a
     * half-built config.
     */
    private record ArmorSetConfig(int checkIntervalTicks,
                                  Map<String, SetDefinition> sets,
                                  SetDefinition moddedFallback) {
        private ArmorSetConfig {
            // Copies into a new insertion-ordered map, so later changes to the caller's map cannot
            // reach a published config.
            sets = Collections.unmodifiableMap(new LinkedHashMap<>(sets));
        }

        /**
         * A disabled exact entry returns null without trying the short key or the fallback.
         * Example: "minecraft:turtle" stops here; "another_mod:crystal" with no "crystal" entry
         * reaches the modded fallback.
         */
        private SetDefinition resolve(String materialKey) {
            SetDefinition exact = sets.get(normalizeKey(materialKey));
            if (exact != null) {
                return exact.enabled ? exact : null;
            }

            int separator = materialKey.indexOf(':');
            if (separator >= 0 && separator + 1 < materialKey.length()) {
                // Lets a file entry such as "crystal" match any namespace; this lookup uses the
                // raw suffix without normalizing it.
                SetDefinition shortKey = sets.get(materialKey.substring(separator + 1));
                if (shortKey != null) {
                    return shortKey.enabled ? shortKey : null;
                }
            }

            // Keys with no namespace, or in the minecraft namespace, never use the fallback, so an
            // unlisted vanilla material gives no bonus.
            boolean isModded = separator > 0 && !materialKey.startsWith("minecraft:");
            return isModded && moddedFallback.enabled ? moddedFallback : null;
        }
    }

    private record SetDefinition(boolean enabled, String displayName,
                                 List<String> lore, BonusValues bonuses) {
        /**
         * Base for set keys that have no built-in entry: enabled, unnamed, no lore, no bonuses.
         */
        private static final SetDefinition EMPTY = new
                SetDefinition(true, "", List.of(), BonusValues.NONE);

        private SetDefinition {
            // List.copyOf makes the lore immutable and rejects null elements, so parsed or default
            // lore cannot change later.
            lore = List.copyOf(lore);
        }
    }

    private record BonusValues(double maxHealth, double attackDamage, double armor,
                               double movementSpeed, double spellPower) {
        /**
         * All zeros, so each syncModifier call removes its modifier.
         */
        private static final BonusValues NONE = new BonusValues(0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Registered only on the client, but it shares materialKey, MATERIAL_KEYS and getConfig with
     * the server handlers.
     */
    @Mod.EventBusSubscriber(modid = "ascendracore", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ClientEvents {

        private ClientEvents() {
        }

        @SubscribeEvent
        public static void onItemTooltip(ItemTooltipEvent event) {
            if (!(event.getItemStack().m_41720_() instanceof ArmorItem armorItem)) {
                return;
            }

            String key = materialKey(armorItem);
            if (key == null) {
                return;
            }

            // If no config is loaded yet, getConfig reads it from the local config directory on
            // first use.
            SetDefinition definition = getConfig().resolve(key);
            if (definition == null) {
                return;
            }

            String name = definition.displayName.isBlank()
                    ? materialDisplayName(key)
                    : definition.displayName;

            Player player = event.getEntity();
            // A tooltip built without a player shows zero pieces and the inactive styling.
            int pieces = player == null ? 0 : equippedPieceCount(player, key);
            boolean active = pieces >= ARMOR_SLOTS.length;

            List<Component> tooltip = event.getToolTip();
            tooltip.add(Component.m_237119_());

            ChatFormatting stateColor = active ? ChatFormatting.GREEN : ChatFormatting.GOLD;
            MutableComponent header = Component.m_237113_("◆")
                    .m_130940_(stateColor)
                    .m_7220_(Component.m_237113_("═══ ").m_130940_(ChatFormatting.DARK_GRAY))
                    .m_7220_(Component.m_237113_(name + " Set")
                            .m_130944_(stateColor, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_(" ═══").m_130940_(ChatFormatting.DARK_GRAY))
                    .m_7220_(Component.m_237113_("◆").m_130940_(stateColor));
            tooltip.add(header);

            // Fills boxes from the left by count, not by slot. Example: three matching pieces show
            // ■■■□ and 3/4.
            MutableComponent piecesLine = Component.m_237113_("   ");
            for (int i = 0; i < ARMOR_SLOTS.length; i++) {
                piecesLine.m_7220_(Component.m_237113_(i < pieces ? "■" : "□")
                        .m_130940_(i < pieces ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY));
            }
            // The literal 4 matches the four entries of ARMOR_SLOTS.
            piecesLine.m_7220_(Component.m_237113_("  " + pieces + "/4")
                    .m_130940_(active ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY));
            tooltip.add(piecesLine);

            addBonusLines(tooltip, definition.bonuses, active);

            tooltip.add(active
                    ? Component.m_237113_("   ✔ Set bonus active")
                            .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    : Component.m_237113_("   ◇ Wear all 4 pieces to activate")
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }

        /**
         * Adds one line for each bonus above zero, so a set with all-zero bonuses shows only the
         * header, the piece count and the status line.
         */
        private static void addBonusLines(List<Component> tooltip, BonusValues bonuses,
                                          boolean active) {
            if (bonuses.maxHealth > 0.0D) {
                tooltip.add(bonusLine("❤", "+" + formatNumber(bonuses.maxHealth) + " Max Health",
                        ChatFormatting.RED, active));
            }
            if (bonuses.attackDamage > 0.0D) {
                tooltip.add(bonusLine("⚔", "+" + formatNumber(bonuses.attackDamage)
                        + " Attack Damage", ChatFormatting.DARK_RED, active));
            }
            if (bonuses.armor > 0.0D) {
                tooltip.add(bonusLine("■", "+" + formatNumber(bonuses.armor) + " Armor",
                        ChatFormatting.AQUA, active));
            }
            if (bonuses.movementSpeed > 0.0D) {
                // Scaled by 1000 to match the note in the default file. Example: 0.015 shows as
                // "+15% Movement Speed".
                double percent = bonuses.movementSpeed * 1000.0D;
                tooltip.add(bonusLine("➤", "+" + formatNumber(percent) + "% Movement Speed",
                        ChatFormatting.BLUE, active));
            }
            if (bonuses.spellPower > 0.0D
                    && ForgeRegistries.ATTRIBUTES.getValue(SPELL_POWER_ID) != null) {
                // Example: 0.1 shows as "+10% Spell Power"; the line is hidden when the attribute
                // is not registered, matching updateBonuses.
                double percent = bonuses.spellPower * 100.0D;
                tooltip.add(bonusLine("✧", "+" + formatNumber(percent) + "% Spell Power",
                        ChatFormatting.LIGHT_PURPLE, active));
            }
        }

        /**
         * An inactive set draws both the icon and the text in grey, so only an active set shows
         * its bonuses in color.
         */
        private static Component bonusLine(String icon, String text, ChatFormatting iconColor,
                                           boolean active) {
            return Component.m_237113_("   " + icon + " ")
                    .m_130940_(active ? iconColor : ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_(text)
                            .m_130940_(active ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
    }
}
