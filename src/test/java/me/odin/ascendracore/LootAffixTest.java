/*
 * Checks the loot modifier that adds affixes, durability damage and reforge stones by running
 * three fixed stacks through the registered modifiers under a chosen loot table id. The config
 * sets the affix, damage and tier-three stone chances to 1.0 and the elemental stone chance to
 * 0.0, so each outcome is fixed rather than random. A dungeon chest table must change the gear and
 * append a stone, while an entity table leaves all three stacks as they were.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.LootModifierManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LootAffixTest {
    @BeforeAll
    static void start() {
        // The file has to exist before ModRun.start() loads the mod, and start() does nothing on
        // later calls, so these values apply only if this class is the one that starts the run.
        ModRun.writeConfig("ascendracore_loot_affixes.json", "{\"affix_chance\": 1.0, \"durability_damage_chance\": 1.0,"
                + " \"reforge_stone_tier3_chance\": 1.0, \"elemental_stone_chance\": 0.0}");
        ModRun.start();
    }

    static ObjectArrayList<ItemStack> loot(String table) {
        // Index 0 and 1 are gear and index 2 is a bone, the control stack that must stay without a
        // tag.
        ObjectArrayList<ItemStack> loot = ObjectArrayList.of(new ItemStack(Items.IRON_SWORD), new ItemStack(Items.IRON_CHESTPLATE), new ItemStack(Items.BONE));
        LootContext context = new LootContext.Builder(ModRun.server.m_129783_()).withQueriedLootTableId(new ResourceLocation(table)).create();
        return LootModifierManager.apply(loot, context);
    }

    @Test
    void chestLootGetsAffixesDurabilityDamageAndStonesOtherLootIsUntouched() {
        ObjectArrayList<ItemStack> chest = loot("minecraft:chests/simple_dungeon");
        assertTrue(LootModifierManager.loadedIds().contains(new ResourceLocation("ascendracore:random_gear_affixes")));
        for (ItemStack gear : chest.subList(0, 2)) {
            CompoundTag tag = gear.m_41783_();
            assertNotNull(tag, gear.toString());
            assertTrue(tag.m_128471_("AscendraAffixed"));
            ListTag modifiers = tag.m_128437_("AttributeModifiers", 10);
            List<String> names = modifiers.stream().map(t -> ((CompoundTag) t).m_128461_("Name")).toList();
            assertTrue(names.contains("ascendracore_loot_affix"), names.toString());
            assertTrue(names.stream().anyMatch(n -> !n.equals("ascendracore_loot_affix")), "default modifiers kept: " + names);
            // For a bound of 250 the damage must fall in 25..249: at least a tenth by integer
            // division, and strictly below the bound.
            assertTrue(gear.m_41773_() >= gear.m_41776_() / 10 && gear.m_41773_() < gear.m_41776_(), gear + " damage " + gear.m_41773_());
        }
        assertNull(chest.get(2).m_41783_());
        // Three input stacks plus one appended masterwork stone, because the tier-three chance is
        // 1.0.
        assertEquals(4, chest.size());
        assertEquals(ReforgeSystem.MASTERWORK_REFORGE_STONE.get(), chest.get(3).m_41720_());

        ObjectArrayList<ItemStack> drops = loot("minecraft:entities/zombie");
        assertEquals(3, drops.size());
        drops.forEach(stack -> assertNull(stack.m_41783_(), stack.toString()));
    }
}
