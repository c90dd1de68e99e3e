/*
 * Registers three tiered reforge stones, two elemental infusion stones and the reforge menu type,
 * and holds the logic that reforges a stack and drops stones into loot. Reforging classifies the
 * stack through LootAffixSystem, strips modifiers carrying the reforge marker name, then draws
 * distinct bonuses from the pool for that item class. Each value is scaled and rounded by tier and
 * added as a modifier, after which part of the durability is repaired and the tier is stamped into
 * the tag. Loot injection adds at most one tiered stone and at most one elemental stone per call.
 * Elements live as a string tag that applyElement writes and getElement reads.
 */
package me.odin.ascendracore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Reforge Stones: single-use anvil items that reforge weapons and armor in place.
 *
 * <p>Reforging rerolls a set of bonus effects on the item and repairs it:
 * <ul>
 *   <li>Tier I &mdash; 2 bonuses, repairs 35% durability</li>
 *   <li>Tier II &mdash; 3 bonuses, stronger values, repairs 70% durability</li>
 *   <li>Tier III (Masterwork) &mdash; 5 bonuses, much stronger values that always roll in the
 *       upper half; full repair</li>
 * </ul>
 *
 * Stones are used in the "Reforge" tab of the anvil screen.
 */
public final class ReforgeSystem {
    /**
     * Everything here is static or a nested type, so instances are never needed.
     */
    private ReforgeSystem() {}

    /**
     * Every item RegistryObject below is attached to this register under the ascendracore
     * namespace.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "ascendracore");

    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "ascendracore");

    /**
     * The integer passed to each reforge stone is its tier, which drives its glow and tooltip
     * text; the three stones differ only in tier and rarity.
     */
    public static final RegistryObject<Item> REFORGE_STONE = ITEMS.register("reforge_stone",
        () -> new ReforgeStoneItem(1, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> GREATER_REFORGE_STONE = ITEMS.register("greater_reforge_stone",
        () -> new ReforgeStoneItem(2, new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> MASTERWORK_REFORGE_STONE = ITEMS.register("masterwork_reforge_stone",
        () -> new ReforgeStoneItem(3, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    /** Marker on every attribute modifier a Reforge Stone has applied. */
    public static final String REFORGE_MODIFIER_NAME = "ascendracore_reforge";
    /** NBT tag on a reforged item recording the tier of its last reforge. */
    public static final String TAG_REFORGE_TIER = "AscendraReforgeTier";

    // World-loot extras: elemental infusion stones.
    public static final String TAG_ELEMENT = "AscendraElement";
    public static final String ELEMENT_FIRE = "fire";
    public static final String ELEMENT_ICE = "ice";

    public static final RegistryObject<Item> FIRE_STONE = ITEMS.register("fire_stone",
        () -> new ElementalStoneItem(ELEMENT_FIRE,
            new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> ICE_STONE = ITEMS.register("ice_stone",
        () -> new ElementalStoneItem(ELEMENT_ICE,
            new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    /** The menu type of the custom Reforge anvil screen. */
    public static final RegistryObject<MenuType<ReforgeMenu>> REFORGE_MENU = MENUS.register("reforge",
        () -> IForgeMenuType.create((windowId, inventory, data) -> {
            // When the extra data holds at least a long's worth of bytes, one read is made and its
            // result is discarded. The client menu is then built from just the window id and
            // inventory, without an anvil position.
            if (data != null && data.readableBytes() >= Long.BYTES) {
                data.m_130135_();
            }
            return new ReforgeMenu(windowId, inventory);
        }));

    /**
     * The tier is fixed at construction. Within this item it controls glow, header colour, star
     * count and the repair and roll figures shown in the tooltip.
     */
    public static final class ReforgeStoneItem extends Item {
        private final int tier;

        public ReforgeStoneItem(final int tier, final Properties properties) {
            super(properties);
            this.tier = tier;
        }

        public int getTier() {
            return this.tier;
        }

        /** Masterwork stones glow. */
        @Override
        public boolean m_5812_(final ItemStack stack) {
            // Tier 3 always glows; lower tiers fall back to the base item's own answer.
            return this.tier >= 3 || super.m_5812_(stack);
        }

        @Override
        public void m_7373_(final ItemStack stack, @Nullable final Level level,
                            final List<Component> tooltip, final TooltipFlag flag) {
            // The header repeats the star once per tier, so tier 2 reads "Tier ✦✦" in gold, with
            // the icon and label sharing tierColor.
            tooltip.add(Component.m_237113_("⚒ ").m_130940_(tierColor(this.tier))
                .m_7220_(Component.m_237113_("Tier " + "✦".repeat(this.tier))
                    .m_130944_(tierColor(this.tier), ChatFormatting.BOLD)));
            tooltip.add(Component.m_237113_("Reforges weapons and armor:")
                .m_130940_(ChatFormatting.GRAY));
            // The repair figure is 35 × tier, giving 35% at tier 1 and 70% at tier 2, which
            // matches the repair formula in reforge; tier 3 shows "all". The bonus count comes
            // from rollsForTier, so it reads 2, 3 or 5.
            tooltip.add(Component.m_237113_("repairs " + (this.tier >= 3 ? "all" : (35 * this.tier) + "%")
                    + " durability, rerolls " + rollsForTier(this.tier) + " bonuses")
                .m_130940_(ChatFormatting.GRAY));
            if (this.tier >= 3) {
                tooltip.add(Component.m_237113_("Masterwork: massively stronger values,")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
                tooltip.add(Component.m_237113_("always rolls in the upper half")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
            tooltip.add(Component.m_237113_("Use the Reforge tab on an anvil")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /**
     * Elemental Infusion Stone. Converts a weapon into an element: fire weapons set enemies
     * ablaze, ice weapons freeze them. Replaces any existing element.
     */
    public static final class ElementalStoneItem extends Item {
        /**
         * Only compared against ELEMENT_FIRE; any other value is displayed as ice.
         */
        private final String element;

        public ElementalStoneItem(final String element, final Properties properties) {
            super(properties);
            this.element = element;
        }

        public String getElement() {
            return this.element;
        }

        @Override
        public boolean m_5812_(final ItemStack stack) {
            // Infusion stones glow unconditionally, whatever the stack.
            return true;
        }

        @Override
        public void m_7373_(final ItemStack stack, @Nullable final Level level,
                            final List<Component> tooltip, final TooltipFlag flag) {
            // Any element other than "fire" takes the ice icon, name, line and colour.
            final boolean fire = ELEMENT_FIRE.equals(this.element);
            tooltip.add(Component.m_237113_(fire ? "✦ " : "❄ ").m_130940_(elementColor(this.element))
                .m_7220_(Component.m_237113_(fire ? "Fire Infusion" : "Ice Infusion")
                    .m_130944_(elementColor(this.element), ChatFormatting.BOLD)));
            tooltip.add(Component.m_237113_("Place it with a weapon in the")
                .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Reforge tab of an anvil:")
                .m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_(fire
                    ? "the weapon turns Fiery — hits set enemies ablaze"
                    : "the weapon turns Icy — hits freeze enemies")
                .m_130940_(elementColor(this.element)));
            tooltip.add(Component.m_237113_("Replaces any other infusion")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /**
     * The constant is the receiver of equals, so a null element is handled and gives AQUA, as does
     * every value other than "fire".
     */
    public static ChatFormatting elementColor(final String element) {
        return ELEMENT_FIRE.equals(element) ? ChatFormatting.RED : ChatFormatting.AQUA;
    }

    /**
     * Only stacks classified as WEAPON qualify, so ranged items and armor cannot take an element
     * even though they can be reforged.
     */
    public static boolean isElementable(final ItemStack stack) {
        return !stack.m_41619_()
            && LootAffixSystem.classify(stack) == LootAffixSystem.AffixTarget.WEAPON;
    }

    /** Apply an element to an item, replacing any existing one. */
    public static void applyElement(final ItemStack stack, final String element) {
        // A tag key holds one value, so writing the key replaces any earlier element rather than
        // stacking a second one.
        stack.m_41784_().m_128359_(TAG_ELEMENT, element);
    }

    /**
     * Returns an empty string when the stack has no tag at all, so callers never see null.
     */
    public static String getElement(final ItemStack stack) {
        final CompoundTag tag = stack.m_41783_();
        return tag == null ? "" : tag.m_128461_(TAG_ELEMENT);
    }

    public static void addCreativeTabItems(final BuildCreativeModeTabContentsEvent event) {
        // All five stones go into this single tab; every other tab passes through unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.m_246326_(REFORGE_STONE.get());
            event.m_246326_(GREATER_REFORGE_STONE.get());
            event.m_246326_(MASTERWORK_REFORGE_STONE.get());
            event.m_246326_(FIRE_STONE.get());
            event.m_246326_(ICE_STONE.get());
        }
    }

    /**
     * Tier 1 is aqua and tier 2 gold; any other value, including 0 or negatives, falls to light
     * purple.
     */
    public static ChatFormatting tierColor(final int tier) {
        return switch (tier) {
            case 1 -> ChatFormatting.AQUA;
            case 2 -> ChatFormatting.GOLD;
            default -> ChatFormatting.LIGHT_PURPLE;
        };
    }

    // ---------------------------------------------------------------------
    // World-loot injection
    // ---------------------------------------------------------------------

    /**
     * Drop reforge/elemental stones into a loot roll. Tiered stones use the supplied chances;
     * elemental infusion stones roll separately, leaning toward the element matching the loot
     * table &mdash; fire in nether-like loot, ice in snowy or frozen loot.
     *
     * @param elementalChance probability of an elemental stone (before the theme bonus)
     */
    public static void injectStones(final List<ItemStack> loot, final RandomSource random,
                                    final double tier1Chance, final double tier2Chance,
                                    final double tier3Chance, final double elementalChance,
                                    @Nullable final ResourceLocation tableId) {
        if (random.m_188500_() < tier3Chance) {
            loot.add(new ItemStack(MASTERWORK_REFORGE_STONE.get()));
        } else if (random.m_188500_() < tier2Chance) {
            loot.add(new ItemStack(GREATER_REFORGE_STONE.get()));
        } else if (random.m_188500_() < tier1Chance) {
            loot.add(new ItemStack(REFORGE_STONE.get(), 1 + random.m_188503_(2)));
        }

        // Elemental infusion: themed by the loot table's path; themed tables double the chance.
        final String path = tableId == null ? "" : tableId.m_135815_();
        // Matching is by substring, so a path such as "chests/igloo_chest" counts as ice-themed
        // and "chests/nether_bridge" as fire-themed. A null table id gives an empty path, which
        // matches no keyword.
        final boolean fireThemed = containsAny(path, FIRE_TABLE_KEYWORDS);
        final boolean iceThemed = containsAny(path, ICE_TABLE_KEYWORDS);
        // Either theme doubles the chance, capped at 1: a base of 0.1 becomes 0.2 and 0.6 becomes
        // 1.0.
        final double chance = (fireThemed || iceThemed) ? Math.min(1.0, elementalChance * 2.0)
            : elementalChance;
        if (random.m_188500_() < chance) {
            final boolean fire;
            // A single theme gives its own element 85% of the time. When both themes match, or
            // neither does, a fair coin decides, so a path containing both "nether" and "frozen"
            // is split 50/50.
            if (fireThemed && !iceThemed) {
                fire = random.m_188500_() < 0.85;
            } else if (iceThemed && !fireThemed) {
                // The comparison is inverted, so fire comes out only 15% of the time in ice-themed
                // tables.
                fire = random.m_188500_() >= 0.85;
            } else {
                fire = random.m_188499_();
            }
            loot.add(new ItemStack(fire ? FIRE_STONE.get() : ICE_STONE.get()));
        }
    }

    /**
     * Lowercase substrings tested with contains against the table path; the first hit settles the
     * theme.
     */
    private static final String[] FIRE_TABLE_KEYWORDS =
        {"nether", "bastion", "fortress", "ruined_portal", "piglin", "crimson", "magma", "volcan", "fire", "hell", "lava"};
    private static final String[] ICE_TABLE_KEYWORDS =
        {"igloo", "snow", "ice", "frozen", "glacier", "arctic", "cold", "frost"};

    /**
     * Stops at the first keyword found; with an empty path nothing matches, because no keyword is
     * empty.
     */
    private static boolean containsAny(final String path, final String[] keywords) {
        for (final String keyword : keywords) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------
    // Reforge bonus pools, by item class
    // ---------------------------------------------------------------------

    /** One reforgeable bonus: an attribute plus its selectable value range. */
    private record ReforgeBonus(String attributeId, AttributeModifier.Operation operation,
                                double min, double max) {}

    /**
     * Ranges are the unscaled values before tier scaling. Attack speed multiplies the total, while
     * the others add flat amounts. Entries whose attribute is not registered are dropped by
     * resolvePool, which shrinks the pool.
     */
    private static final List<ReforgeBonus> WEAPON_BONUSES = List.of(
        new ReforgeBonus("minecraft:generic.attack_damage", AttributeModifier.Operation.ADDITION, 0.5D, 1.5D),
        new ReforgeBonus("minecraft:generic.attack_speed", AttributeModifier.Operation.MULTIPLY_TOTAL, 0.02D, 0.06D),
        new ReforgeBonus("attributeslib:crit_chance", AttributeModifier.Operation.ADDITION, 0.02D, 0.05D),
        new ReforgeBonus("attributeslib:crit_damage", AttributeModifier.Operation.ADDITION, 0.05D, 0.12D),
        new ReforgeBonus("attributeslib:life_steal", AttributeModifier.Operation.ADDITION, 0.02D, 0.06D),
        new ReforgeBonus("attributeslib:armor_pierce", AttributeModifier.Operation.ADDITION, 0.5D, 2.0D)
    );

    private static final List<ReforgeBonus> RANGED_BONUSES = List.of(
        new ReforgeBonus("attributeslib:arrow_damage", AttributeModifier.Operation.ADDITION, 0.05D, 0.12D),
        new ReforgeBonus("attributeslib:arrow_velocity", AttributeModifier.Operation.ADDITION, 0.05D, 0.12D),
        new ReforgeBonus("attributeslib:draw_speed", AttributeModifier.Operation.ADDITION, 0.03D, 0.08D),
        new ReforgeBonus("attributeslib:crit_chance", AttributeModifier.Operation.ADDITION, 0.02D, 0.05D)
    );

    private static final List<ReforgeBonus> ARMOR_BONUSES = List.of(
        new ReforgeBonus("minecraft:generic.max_health", AttributeModifier.Operation.ADDITION, 0.5D, 1.5D),
        new ReforgeBonus("minecraft:generic.armor", AttributeModifier.Operation.ADDITION, 0.3D, 1.0D),
        new ReforgeBonus("minecraft:generic.armor_toughness", AttributeModifier.Operation.ADDITION, 0.3D, 0.8D),
        new ReforgeBonus("minecraft:generic.knockback_resistance", AttributeModifier.Operation.ADDITION, 0.02D, 0.06D),
        new ReforgeBonus("attributeslib:dodge_chance", AttributeModifier.Operation.ADDITION, 0.01D, 0.03D),
        new ReforgeBonus("attributeslib:healing_received", AttributeModifier.Operation.ADDITION, 0.03D, 0.08D)
    );

    /**
     * The switch covers three targets; reforge checks for a null target before reaching it.
     */
    private static List<ReforgeBonus> poolFor(final LootAffixSystem.AffixTarget target) {
        return switch (target) {
            case WEAPON -> WEAPON_BONUSES;
            case RANGED -> RANGED_BONUSES;
            case ARMOR -> ARMOR_BONUSES;
        };
    }

    // ---------------------------------------------------------------------
    // Reforge engine
    // ---------------------------------------------------------------------

    /** Whether a stack is a valid reforge target. */
    public static boolean isReforgeable(final ItemStack stack) {
        // Mirrors the null-classification check that reforge uses to return false, so a true
        // answer here means reforge will accept the stack.
        return !stack.m_41619_() && LootAffixSystem.classify(stack) != null;
    }

    /**
     * Reforge an item in place at the given stone tier: re-roll its reforge bonuses and repair it.
     * Every rolled value is scaled by {@link #scaleForTier}.
     *
     * @return false if the item is not a valid target
     */
    public static boolean reforge(final ItemStack stack, final int tier, final RandomSource random) {
        // Classification decides both the bonus pool and whether anything happens at all; an
        // unclassified stack is left untouched.
        final LootAffixSystem.AffixTarget target = LootAffixSystem.classify(stack);
        if (target == null) {
            return false;
        }

        // Out-of-range tiers are pulled into 1..3, so 0 behaves as tier 1 and 7 as tier 3.
        final int clampedTier = Mth.m_14045_(tier, 1, 3);
        final double scale = scaleForTier(clampedTier);

        // Strip the previous reforge before rolling new bonuses.
        removeReforgeModifiers(stack);
        // Runs after the old reforge modifiers are stripped and before any new ones are added.
        LootAffixSystem.preserveDefaultModifiers(stack);

        final List<ResolvedBonus> pool = resolvePool(poolFor(target));
        final EquipmentSlot slot = LootAffixSystem.slotFor(stack);

        // Rolls are capped by the resolved pool size, so a masterwork on a ranged item with four
        // resolved bonuses gets four, not five.
        final int rolls = Math.min(rollsForTier(clampedTier), pool.size());
        final List<ResolvedBonus> available = new ArrayList<>(pool);
        for (int i = 0; i < rolls && !available.isEmpty(); i++) {
            // Each picked bonus is removed from the candidates, so one reforge never applies the
            // same attribute twice.
            final ResolvedBonus pick = available.remove(random.m_188503_(available.size()));
            final ReforgeBonus def = pick.definition();

            // Masterwork rolls only in the upper half of the range.
            double min = def.min();
            final double max = def.max();
            if (clampedTier >= 3) {
                // Masterwork raises the floor to the midpoint, so attack damage 0.5–1.5 becomes
                // 1.0–1.5.
                min += (max - min) * 0.5D;
            }
            double value = min + random.m_188500_() * (max - min);
            value = Math.round(value * scale * 100.0D) / 100.0D;
            // A value that rounds to zero or below is skipped, and that skipped pick still uses up
            // one of the rolls.
            if (value <= 0.0D) {
                continue;
            }

            // Each modifier gets a fresh random UUID and the shared marker name. The marker is
            // what removeReforgeModifiers matches on the next reforge, and the modifier applies in
            // the slot chosen by slotFor.
            stack.m_41643_(pick.attribute(),
                new AttributeModifier(UUID.randomUUID(), REFORGE_MODIFIER_NAME, value,
                    def.operation()),
                slot);
        }

        // Repair: full at Masterwork, partial otherwise.
        if (stack.m_41763_()) {
            // Masterwork sets damage to 0, a full repair.
            if (clampedTier >= 3) {
                stack.m_41721_(0);
            } else {
                // The repair amount is max durability × 0.35 × tier, truncated. With 250 max
                // durability, tier 1 repairs 87 and tier 2 repairs 175. Remaining damage is
                // floored at 0.
                final int repair = (int) (stack.m_41776_() * 0.35D * clampedTier);
                stack.m_41721_(Math.max(0, stack.m_41773_() - repair));
            }
        }

        // Overwrites the tier of any earlier reforge, so the tag always holds the tier of the last
        // one.
        stack.m_41784_().m_128405_(TAG_REFORGE_TIER, clampedTier);
        return true;
    }

    /** How many bonuses a reforge of each tier rerolls. */
    public static int rollsForTier(final int tier) {
        // Clamped like reforge's tier: 2, 3, then 5 for tier 3 and anything above.
        return switch (Mth.m_14045_(tier, 1, 3)) {
            case 1 -> 2;
            case 2 -> 3;
            default -> 5;
        };
    }

    /**
     * Value multiplier per stone tier — Masterwork values far exceed Tier I/II.
     *
     * <ul>
     *   <li>Tier I: small bonuses</li>
     *   <li>Tier II: 1.7× Tier I</li>
     *   <li>Tier III: 3.6× Tier I</li>
     * </ul>
     */
    public static double scaleForTier(final int tier) {
        // With the same clamp, values below 1 scale as tier 1 and values above 3 as tier 3.
        return switch (Mth.m_14045_(tier, 1, 3)) {
            case 1 -> 1.0D;
            case 2 -> 1.7D;
            default -> 3.6D;
        };
    }

    /** Remove only our reforge-marked modifiers, leaving base and other modifiers untouched. */
    private static void removeReforgeModifiers(final ItemStack stack) {
        // Stacks with no tag, or no modifier list, have nothing to strip. Only compound entries
        // named with the reforge marker are removed, so modifiers under any other name stay in the
        // list.
        final CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("AttributeModifiers", 9)) {
            return;
        }
        final ListTag list = tag.m_128437_("AttributeModifiers", 10);
        list.removeIf(t -> t instanceof CompoundTag compound
            && REFORGE_MODIFIER_NAME.equals(compound.m_128461_("Name")));
    }

    /** A bonus definition resolved to its registered {@link Attribute}. */
    private record ResolvedBonus(Attribute attribute, ReforgeBonus definition) {}

    /**
     * Runs on every reforge, so the pool reflects whichever attributes are registered at that
     * moment. Ids that fail to parse and ids with no registered attribute are silently skipped,
     * which can leave the pool smaller than its definition or empty.
     */
    private static List<ResolvedBonus> resolvePool(final List<ReforgeBonus> source) {
        final List<ResolvedBonus> result = new ArrayList<>(source.size());
        for (final ReforgeBonus bonus : source) {
            final ResourceLocation id = ResourceLocation.m_135820_(bonus.attributeId());
            if (id == null) {
                continue;
            }
            final Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
            if (attribute != null) {
                result.add(new ResolvedBonus(attribute, bonus));
            }
        }
        return result;
    }
}
