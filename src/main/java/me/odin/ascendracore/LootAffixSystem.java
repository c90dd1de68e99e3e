/*
 * A global loot modifier that, while the config allows it, rolls random attribute-modifier affixes
 * and optional durability damage onto weapon, ranged and armor stacks in chest loot, then passes
 * the loot list to ReforgeSystem.injectStones. The config is a JSON file read by loadConfig on
 * ServerAboutToStartEvent, validated, and published through a volatile field that doApply reads
 * once per call. For each stack, tryApplyAffixes classifies it, resolves the matching pool against
 * the attribute registry, and copies the item's default modifiers into NBT before any affix is
 * added. Each processed stack is then marked with a boolean tag so later passes skip it. The
 * codecs are reachable only after LOOT_MODIFIER_SERIALIZERS is registered on an event bus.
 */
package me.odin.ascendracore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Randomizes weapons and armor found in loot chests:
 * <ul>
 *   <li>Negative/positive value affixes applied to matching items,
 *       vanilla AND modded.</li>
 *   <li>Optional random durability damage: freshly looted gear "comes used".</li>
 *   <li>Keeps the item's default modifiers, so an affixed weapon does not lose
 *       its base attack damage/speed.</li>
 * </ul>
 *
 * How affixes are stored: Minecraft uses an item's custom attribute modifiers
 * INSTEAD of its default ones, so simply adding affixes would wipe the weapon's
 * base damage. Whenever affixes are rolled, the item's default modifiers for
 * every slot are copied into its persistent {@code AttributeModifiers}
 * tag first, so base stats and affixes coexist.
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LootAffixSystem {

    /**
     * Holds both serializer codecs; codec() calls get() on an entry of this register, so the
     * register must be registered on an event bus before any modifier is used.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "ascendracore");

    /**
     * "random_gear_affixes" under the "ascendracore" namespace is the serializer id that loot
     * modifier JSON has to reference.
     */
    public static final RegistryObject<Codec<RandomGearAffixModifier>> RANDOM_GEAR_AFFIXES =
            LOOT_MODIFIER_SERIALIZERS.register("random_gear_affixes", () -> RandomGearAffixModifier.CODEC);

    public static final RegistryObject<Codec<MobLootScalingModifier>> MOB_LOOT_SCALING =
            LOOT_MODIFIER_SERIALIZERS.register("mob_loot_scaling", () -> MobLootScalingModifier.CODEC);

    /**
     * Lives in the Forge config directory; loadConfig writes defaults here when the file is
     * missing.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("ascendracore_loot_affixes.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Checked first and written last in tryApplyAffixes, so a stack seen again by another modifier
     * pass is not rolled twice.
     */
    private static final String TAG_AFFIXED = "AscendraAffixed";
    /**
     * Every affix modifier shares this name, but each gets a fresh random UUID so two affixes on
     * one stack do not collide.
     */
    private static final String MODIFIER_NAME = "ascendracore_loot_affix";

    /** Hot-swappable config; replaced wholesale on (re)load so readers see one consistent object. */
    private static volatile Config config = new Config();

    private LootAffixSystem() {}

    /**
     * loadConfig has no other caller here, so edits to the JSON file take effect on the next
     * server start.
     */
    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        loadConfig();
    }

    // ================= Affix pools =================

    enum AffixTarget { WEAPON, RANGED, ARMOR }

    /** A single possible roll: attribute, operation, value range and whether it may roll negative. */
    private record AffixDef(String attributeId, AttributeModifier.Operation operation,
                            double min, double max, boolean allowNegative) {}

    /**
     * For entries with allowNegative true, min and max bound the magnitude before rollValue may
     * flip the sign. Entries whose attribute is not in the registry are dropped by resolvePool.
     */
    private static final List<AffixDef> WEAPON_AFFIXES = List.of(
            new AffixDef("minecraft:generic.attack_damage", AttributeModifier.Operation.ADDITION, 0.5, 3.0, true),
            new AffixDef("minecraft:generic.attack_speed", AttributeModifier.Operation.MULTIPLY_TOTAL, 0.04, 0.12, true),
            new AffixDef("attributeslib:crit_chance", AttributeModifier.Operation.ADDITION, 0.03, 0.10, false),
            new AffixDef("attributeslib:crit_damage", AttributeModifier.Operation.ADDITION, 0.05, 0.25, false),
            new AffixDef("attributeslib:life_steal", AttributeModifier.Operation.ADDITION, 0.03, 0.10, false),
            new AffixDef("attributeslib:armor_pierce", AttributeModifier.Operation.ADDITION, 1.0, 4.0, false),
            new AffixDef("attributeslib:fire_damage", AttributeModifier.Operation.ADDITION, 0.5, 2.5, false),
            new AffixDef("attributeslib:cold_damage", AttributeModifier.Operation.ADDITION, 0.5, 2.5, false)
    );

    /**
     * No entry here allows negative rolls, so ranged affixes are always positive.
     */
    private static final List<AffixDef> RANGED_AFFIXES = List.of(
            new AffixDef("attributeslib:arrow_damage", AttributeModifier.Operation.ADDITION, 0.05, 0.20, false),
            new AffixDef("attributeslib:arrow_velocity", AttributeModifier.Operation.ADDITION, 0.05, 0.20, false),
            new AffixDef("attributeslib:draw_speed", AttributeModifier.Operation.ADDITION, 0.05, 0.15, false),
            new AffixDef("attributeslib:crit_chance", AttributeModifier.Operation.ADDITION, 0.03, 0.08, false)
    );

    /**
     * The MULTIPLY_TOTAL movement speed entry scales the final value by one plus the roll, so 0.03
     * gives ×1.03 and a flipped -0.03 gives ×0.97.
     */
    private static final List<AffixDef> ARMOR_AFFIXES = List.of(
            new AffixDef("minecraft:generic.max_health", AttributeModifier.Operation.ADDITION, 1.0, 4.0, true),
            new AffixDef("minecraft:generic.armor", AttributeModifier.Operation.ADDITION, 0.5, 2.0, true),
            new AffixDef("minecraft:generic.movement_speed", AttributeModifier.Operation.MULTIPLY_TOTAL, 0.02, 0.05, true),
            new AffixDef("minecraft:generic.knockback_resistance", AttributeModifier.Operation.ADDITION, 0.04, 0.12, false),
            new AffixDef("attributeslib:dodge_chance", AttributeModifier.Operation.ADDITION, 0.01, 0.04, false),
            new AffixDef("attributeslib:healing_received", AttributeModifier.Operation.ADDITION, 0.05, 0.15, false),
            new AffixDef("attributeslib:overheal", AttributeModifier.Operation.ADDITION, 0.02, 0.08, false),
            new AffixDef("attributeslib:experience_gained", AttributeModifier.Operation.ADDITION, 0.05, 0.20, false)
    );

    private static List<AffixDef> poolFor(AffixTarget target) {
        return switch (target) {
            case WEAPON -> WEAPON_AFFIXES;
            case RANGED -> RANGED_AFFIXES;
            case ARMOR -> ARMOR_AFFIXES;
        };
    }

    // ================= Loot modifier =================

    public static final class RandomGearAffixModifier extends LootModifier {

        /**
         * The codec carries only the loot conditions from codecStart; every tuning value comes
         * from the JSON config instead.
         */
        public static final Codec<RandomGearAffixModifier> CODEC = RecordCodecBuilder.create(instance ->
                codecStart(instance).apply(instance, RandomGearAffixModifier::new)
        );

        public RandomGearAffixModifier(LootItemCondition[] conditions) {
            super(conditions);
        }

        @Override
        protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
            // Read into a local once, so one loot roll sees a single config object throughout.
            Config cfg = config;
            if (!cfg.enabled) {
                return generatedLoot;
            }
            ResourceLocation table = context.getQueriedLootTableId();
            // With chest_loot_only set, a null table id is always skipped, as is any table whose
            // m_135815_ string does not begin with "chests/".
            if (cfg.chest_loot_only && (table == null || !table.m_135815_().startsWith("chests/"))) {
                return generatedLoot;
            }
            RandomSource random = context.m_230907_();
            for (ItemStack stack : generatedLoot) {
                // Stacks are changed in place; this loop never adds or removes list entries.
                tryApplyAffixes(stack, random, cfg);
            }
            // Reforging and elemental stones are rolled into the loot as well.
            ReforgeSystem.injectStones(generatedLoot, random,
                    cfg.reforge_stone_tier1_chance, cfg.reforge_stone_tier2_chance,
                    cfg.reforge_stone_tier3_chance, cfg.elemental_stone_chance, table);
            return generatedLoot;
        }

        @Override
        public Codec<? extends IGlobalLootModifier> codec() {
            return RANDOM_GEAR_AFFIXES.get();
        }
    }

    /**
     * Gates run in order: empty stack, existing marker, unclassified item, then the affix_chance
     * draw. Only stacks that pass all four reach the affix and durability rolls and get the
     * marker.
     */
    private static void tryApplyAffixes(ItemStack stack, RandomSource random, Config cfg) {
        if (stack == null || stack.m_41619_()) return;
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128471_(TAG_AFFIXED)) return; // already processed

        AffixTarget target = classify(stack);
        if (target == null) return;
        // With affix_chance 0.35, a draw of 0.20 continues and a draw of 0.50 returns; 0 disables
        // affixes entirely and 1 lets every gear stack through.
        if (random.m_188500_() >= cfg.affix_chance) return;

        List<ResolvedAffix> available = resolvePool(poolFor(target));
        // Drawn only for stacks where m_41763_ holds, and independently of whether any affix is
        // available.
        boolean rollDurability = stack.m_41763_() && random.m_188500_() < cfg.durability_damage_chance;
        if (available.isEmpty() && !rollDurability) return;

        if (!available.isEmpty()) {
            // Has to run before the first affix is added, because after that the item's stats come
            // only from the NBT list and its base stats would be lost.
            preserveDefaultModifiers(stack);

            EquipmentSlot slot = slotFor(stack);
            // The count drawn between min_affixes and max_affixes is clamped to [1,
            // available.size()]. With min 1, max 2 and 8 resolved entries it is 1 or 2; with only
            // one resolved entry it is always 1.
            int count = Mth.m_14045_(Mth.m_216271_(random, cfg.min_affixes, cfg.max_affixes),
                    1, available.size());
            List<ResolvedAffix> pickPool = new ArrayList<>(available);
            for (int i = 0; i < count && !pickPool.isEmpty(); i++) {
                // Removing the pick means no attribute is rolled twice on the same stack.
                ResolvedAffix pick = pickPool.remove(random.m_188503_(pickPool.size()));
                double value = rollValue(pick.definition, random, cfg);
                // A zero value adds nothing yet still uses up one of count.
                if (value == 0.0D) continue;
                // Every affix goes to the single slot from slotFor, so armor affixes apply only
                // while that armor piece is worn.
                stack.m_41643_(pick.attribute,
                        new AttributeModifier(UUID.randomUUID(), MODIFIER_NAME, value, pick.definition.operation()),
                        slot);
            }
        }

        if (rollDurability) {
            int max = stack.m_41776_();
            // fraction is uniform in [min, max). With min 0.10, max 0.45 and a draw of 0.5 it is
            // 0.275, so a stack whose m_41776_ gives 250 gets (int)68.75 = 68. The clamp keeps the
            // written value within [0, max - 1].
            double fraction = cfg.durability_min_fraction
                    + random.m_188500_() * Math.max(0.0D, cfg.durability_max_fraction - cfg.durability_min_fraction);
            stack.m_41721_(Mth.m_14045_((int) (max * fraction), 0, Math.max(0, max - 1)));
        }

        // The marker is written even when every affix rolled zero and no durability was applied.
        stack.m_41784_().m_128379_(TAG_AFFIXED, true);
    }

    /**
     * Draws uniformly in [min, max), flips the sign with negative_roll_chance when the entry
     * allows it, and rounds to two decimals. For attack damage (0.5 to 3.0), a draw of 0.4 gives
     * 1.5, or -1.5 if flipped. For attack speed, 0.04 + 0.333 × 0.08 = 0.06664 rounds to 0.07.
     */
    private static double rollValue(AffixDef definition, RandomSource random, Config cfg) {
        double value = definition.min() + random.m_188500_() * Math.max(0.0D, definition.max() - definition.min());
        if (definition.allowNegative() && random.m_188500_() < cfg.negative_roll_chance) {
            value = -value;
        }
        return Math.round(value * 100.0D) / 100.0D;
    }

    private record ResolvedAffix(Attribute attribute, AffixDef definition) {}

    /** Resolves pool entries whose attribute exists in this modpack (Apothic optional). */
    private static List<ResolvedAffix> resolvePool(List<AffixDef> pool) {
        List<ResolvedAffix> resolved = new ArrayList<>(pool.size());
        for (AffixDef definition : pool) {
            // An id that parses to null is skipped rather than failing the whole pool.
            ResourceLocation id = ResourceLocation.m_135820_(definition.attributeId());
            if (id == null) continue;
            // Unregistered attributes drop out, so the size of the resolved pool depends on what
            // the attribute registry holds.
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
            if (attribute != null) {
                resolved.add(new ResolvedAffix(attribute, definition));
            }
        }
        return resolved;
    }

    /** Decides the affix pool, or null when the item is not weapon/armor gear. */
    @Nullable
    static AffixTarget classify(ItemStack stack) {
        Item item = stack.m_41720_();
        // Order matters: armor and shields are tested before the projectile and tiered checks, and
        // ranged items are tested before the tiered check, so a type matching several checks lands
        // in the first matching pool.
        if (item instanceof ArmorItem || item instanceof ShieldItem) {
            return AffixTarget.ARMOR;
        }
        if (item instanceof ProjectileWeaponItem) {
            return AffixTarget.RANGED;
        }
        // Tiers (swords/axes/pickaxes/...) and tridents.
        if (item instanceof TieredItem || item instanceof TridentItem) {
            return AffixTarget.WEAPON;
        }
        // Any other unstackable item that grants attack damage while held.
        return stack.m_41741_() == 1 && hasBaseAttackDamage(stack) ? AffixTarget.WEAPON : null;
    }

    private static boolean hasBaseAttackDamage(ItemStack stack) {
        // Only the MAINHAND defaults are inspected, so a modifier granted in another slot does not
        // count here.
        return !stack.m_41720_().getAttributeModifiers(EquipmentSlot.MAINHAND, stack)
                .get(Attributes.f_22281_).isEmpty();
    }

    /**
     * Armor uses the slot its item reports, shields use OFFHAND, and everything else, ranged items
     * included, uses MAINHAND.
     */
    static EquipmentSlot slotFor(ItemStack stack) {
        if (stack.m_41720_() instanceof ArmorItem armorItem) {
            return armorItem.m_40402_();
        }
        if (stack.m_41720_() instanceof ShieldItem) {
            return EquipmentSlot.OFFHAND;
        }
        return EquipmentSlot.MAINHAND;
    }

    /**
     * Minecraft uses an item's custom attribute modifiers instead of the default ones,
     * so this copies the default modifiers of every slot into the persistent
     * {@code AttributeModifiers} NBT tag once. Items that already have that tag
     * are left untouched.
     */
    static void preserveDefaultModifiers(ItemStack stack) {
        // 9 = NBT list tag type
        if (stack.m_41783_() != null && stack.m_41783_().m_128425_("AttributeModifiers", 9)) {
            // Without this guard a second call would append the default modifiers again on top of
            // the copies already stored.
            return; // custom modifiers are already persistent
        }
        // All slots are read before anything is written, because after the first write the stack
        // carries a custom list and later reads could return only that list.
        List<Object[]> collected = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            for (Map.Entry<Attribute, AttributeModifier> entry
                    : stack.m_41720_().getAttributeModifiers(slot, stack).entries()) {
                collected.add(new Object[]{entry.getKey(), entry.getValue(), slot});
            }
        }
        for (Object[] entry : collected) {
            stack.m_41643_((Attribute) entry[0], (AttributeModifier) entry[1], (EquipmentSlot) entry[2]);
        }
    }

    // ================= Config =================

    private static synchronized void loadConfig() {
        Config loaded = new Config();
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // On first run the defaults are written out, documentation array included, and used as
            // they are.
            if (Files.notExists(CONFIG_PATH)) {
                try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    GSON.toJson(loaded, writer);
                }
                Ascendracore.LOGGER.info("Created loot affix config at {}", CONFIG_PATH);
            } else {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                    // Gson builds Config through its no-arg constructor, so keys missing from the
                    // file keep their field initializer values.
                    Config parsed = GSON.fromJson(reader, Config.class);
                    // An empty file parses to null, and the defaults are kept.
                    if (parsed != null) {
                        loaded = parsed;
                    }
                }
            }
        } catch (Exception exception) {
            // Keep working with safe defaults, never crash on a broken config file.
            Ascendracore.LOGGER.error("Could not load {}; using safe defaults", CONFIG_PATH, exception);
        }
        // Runs on every path, including after an exception, so clamping also applies to the
        // defaults.
        loaded.validate();
        // Published only after validation, so doApply never reads an unchecked object.
        config = loaded;
        Ascendracore.LOGGER.info("Loot affixes loaded: {} ({}% chance, {}-{} affixes)",
                loaded.enabled ? "enabled" : "disabled",
                Math.round(loaded.affix_chance * 100.0D), loaded.min_affixes, loaded.max_affixes);
    }

    /**
     * Field names double as the JSON keys, so renaming a field changes which key the file must
     * use.
     */
    private static final class Config {
        // Written into the JSON file as plain-English documentation.
        String[] documentation = {
                "Randomly modifies weapons/armor (vanilla AND modded) generated in chest loot.",
                "Affixes are attribute modifiers: attack damage/max health can roll NEGATIVE,",
                "Apothic Attributes stats (crit chance, life steal, dodge, ...) roll positive only.",
                "durability_damage_chance additionally spawns damageable items partially used.",
                "Changes take effect after a server restart."
        };
        boolean enabled = true;
        boolean chest_loot_only = true;
        double affix_chance = 0.35D;
        int min_affixes = 1;
        int max_affixes = 2;
        double negative_roll_chance = 0.30D;
        double durability_damage_chance = 0.30D;
        double durability_min_fraction = 0.10D;
        double durability_max_fraction = 0.45D;
        double reforge_stone_tier1_chance = 0.12D;
        double reforge_stone_tier2_chance = 0.05D;
        double reforge_stone_tier3_chance = 0.02D;
        double elemental_stone_chance = 0.05D;

        void validate() {
            // Non-finite values (NaN / Infinity smuggled in via the JSON file) would
            // silently break loot rolls and attribute math downstream: force safe defaults.
            reforge_stone_tier1_chance = finiteClamp(reforge_stone_tier1_chance, 0.0D, 1.0D, 0.12D);
            reforge_stone_tier2_chance = finiteClamp(reforge_stone_tier2_chance, 0.0D, 1.0D, 0.05D);
            reforge_stone_tier3_chance = finiteClamp(reforge_stone_tier3_chance, 0.0D, 1.0D, 0.02D);
            elemental_stone_chance = finiteClamp(elemental_stone_chance, 0.0D, 1.0D, 0.05D);
            affix_chance = finiteClamp(affix_chance, 0.0D, 1.0D, 0.35D);
            negative_roll_chance = finiteClamp(negative_roll_chance, 0.0D, 1.0D, 0.30D);
            durability_damage_chance = finiteClamp(durability_damage_chance, 0.0D, 1.0D, 0.30D);
            durability_min_fraction = finiteClamp(durability_min_fraction, 0.0D, 0.95D, 0.10D);
            // The lower bound is durability_min_fraction, so max never ends up below min. For
            // example, min 0.6 and max 0.3 become 0.6 and 0.6.
            durability_max_fraction = finiteClamp(durability_max_fraction, durability_min_fraction, 0.95D,
                    Math.max(durability_min_fraction, 0.45D));
            // min_affixes ends in [1, 8] and max_affixes in [min_affixes, 8]; min 5 with max 3
            // gives max 5.
            min_affixes = Mth.m_14045_(min_affixes, 1, 8);
            max_affixes = Mth.m_14045_(max_affixes, min_affixes, 8);
        }

        private static double finiteClamp(double value, double min, double max, double fallback) {
            // NaN and the infinities fail the finite test and take the fallback; finite values are
            // clamped, so 1.5 for a chance becomes 1.0.
            return Double.isFinite(value) ? Mth.m_14008_(value, min, max) : fallback;
        }
    }
}
