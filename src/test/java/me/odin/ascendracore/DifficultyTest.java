/*
 * Runs the difficulty feature end to end in declared order with one shared player. Config files
 * written before start feed the selection screen, the chosen difficulty scales zombies spawned
 * near the player, and a broken config reload falls back to built-in values. Order matters: test 1
 * picks HARD, tests 2 to 4 depend on it, and test 5 overwrites the difficulty file.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import me.odin.ascendracore.Ascendracore.Difficulty;
import me.odin.ascendracore.Ascendracore.DifficultyConfig;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.loot.LootModifierManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DifficultyTest {
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        // Both files must exist before ModRun.start so the mod reads them at start-up; only
        // NIGHTMARE is overridden, and the other difficulties keep their built-in rows.
        ModRun.writeConfig("ascendracore_difficulty.json",
                "{\"NIGHTMARE\":{\"hpMultiplier\":3.0,\"damageMultiplier\":2.5,\"lootMultiplier\":2.0}}");
        // One level per minute with zero health and damage gain per level leaves only the
        // difficulty multipliers on health and damage; loot gains 0.5 per level.
        ModRun.writeConfig("ascendracore_mob_levels.json",
                "{\"minutes_per_level\":1.0,\"health_per_level\":0.0,\"damage_per_level\":0.0,\"loot_per_level\":0.5}");
        player = ModRun.start();
    }

    static Zombie zombieNearPlayer(String storedDifficulty) {
        Zombie zombie = new Zombie(player.m_284548_());
        zombie.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        // A non-null name presets the difficulty tag before the zombie joins the world, to check
        // that an existing tag is kept.
        if (storedDifficulty != null) zombie.getPersistentData().m_128359_("AscendraDifficulty", storedDifficulty);
        player.m_284548_().m_7967_(zombie);
        return zombie;
    }

    @Test @Order(1)
    void loginOpensScreenWithConfigMultipliersAndKeyThreeChoosesHard() {
        assertInstanceOf(DifficultyChooseScreen.class, ModRun.client().f_91080_);
        GuiGraphics g = ModRun.client().render(0, 0);
        assertTrue(g.contains("Select Your Difficulty"), g.text());
        // The NIGHTMARE strings come from the config file; the other multipliers come from
        // difficulties the file does not set.
        for (String s : new String[] {"HP: 3.0x", "DMG: 2.5x", "LOOT: 2.0x", "HP: 1.5x", "LOOT: 1.3x", "HP: 0.8x"})
            assertTrue(g.contains(s), s + " missing in\n" + g.text());
        assertFalse(Ascendracore.ClientForgeEvents.isDifficultyChosenPerServer());

        // Key 3 picks HARD; the 25 ticks let the choice reach the server and sync back to the
        // client player.
        assertTrue(ModRun.client().pressKey(GLFW.GLFW_KEY_3));
        ModRun.ticks(25);
        assertEquals(Difficulty.HARD, Ascendracore.getStats(player).getDifficulty());
        assertTrue(Ascendracore.getStats(player).isDifficultyChosen());
        assertTrue(Ascendracore.ClientForgeEvents.isDifficultyChosenPerServer());
        assertEquals(Difficulty.HARD, Ascendracore.getStats(ModRun.client().f_91074_).getDifficulty());
        assertFalse(ModRun.client().f_91080_ instanceof DifficultyChooseScreen);
    }

    @Test @Order(2)
    void changeDifficultyCommandOpensScreenAndEscCloses() {
        // Reopening the screen by command and closing it with escape must leave the stored HARD
        // choice unchanged.
        ModRun.run(player, "changedifficulty");
        assertInstanceOf(DifficultyChooseScreen.class, ModRun.client().f_91080_);
        GuiGraphics g = ModRun.client().render(0, 0);
        assertTrue(g.contains("Change Difficulty"), g.text());
        assertTrue(ModRun.client().pressKey(GLFW.GLFW_KEY_ESCAPE));
        assertFalse(ModRun.client().f_91080_ instanceof DifficultyChooseScreen);
        assertEquals(Difficulty.HARD, Ascendracore.getStats(player).getDifficulty());
    }

    @Test @Order(3)
    void zombieNearHardPlayerIsScaledInHealthDamageAndLoot() {
        // 2400 ticks of play time set the mob level. With per-level health and damage at zero,
        // only HARD scales the zombie: health 20 becomes 30 and its hit of 3 becomes 4.5, a 1.5
        // multiplier.
        player.m_8951_().setPlayTime(2400);
        Zombie zombie = zombieNearPlayer(null);
        assertEquals(30.0F, zombie.m_21233_(), 1e-4);
        assertEquals(30.0F, zombie.m_21223_(), 1e-4);

        float before = player.m_21223_();
        assertTrue(zombie.m_7327_(player));
        assertEquals(4.5F, before - player.m_21223_(), 1e-4);

        LootContext ctx = new LootContext.Builder(player.m_284548_())
                .withParameter(LootContextParams.f_81455_, zombie)
                .withParameter(LootContextParams.f_81456_, player)
                .withParameter(LootContextParams.f_81457_, player.m_269291_().playerAttack(player))
                .withQueriedLootTableId(new ResourceLocation("minecraft", "entities/zombie")).create();
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        loot.add(new ItemStack(Items.ROTTEN_FLESH, 4));
        // Modifiers are loaded before apply so the mod's loot modifier runs for this
        // zombie-killed-by-player context.
        LootModifierManager.load();
        loot = LootModifierManager.apply(loot, ctx);
        // level 3 -> loot 2.0; HARD 1.25: 4 * 2.5
        assertEquals(10, loot.stream().filter(s -> s.m_41720_() == Items.ROTTEN_FLESH).mapToInt(ItemStack::m_41613_).sum());
    }

    @Test @Order(4)
    void storedDifficultyIsKeptAndNoneMeansLootOne() {
        // A zombie already tagged EASY keeps that tag instead of taking the player's HARD: health
        // stays 20 and its hit of 3 is scaled by 0.75.
        Zombie easy = zombieNearPlayer("EASY");
        assertEquals("EASY", easy.getPersistentData().m_128461_("AscendraDifficulty"));
        assertEquals(20.0F, easy.m_21233_(), 1e-4);
        assertEquals(0.75, Ascendracore.getDifficultyLootMultiplier(easy), 1e-9);
        player.m_21153_(20.0F);
        easy.m_7327_(player);
        assertEquals(20.0F - 3.0F * 0.75F, player.m_21223_(), 1e-4);

        // A zombie never added to the world has no tag and gets loot 1.0; an unknown name also
        // gets 1.0 rather than failing.
        Zombie none = new Zombie(player.m_284548_());
        assertEquals(1.0, Ascendracore.getDifficultyLootMultiplier(none), 1e-9);
        none.getPersistentData().m_128359_("AscendraDifficulty", "UNKNOWN");
        assertEquals(1.0, Ascendracore.getDifficultyLootMultiplier(none), 1e-9);
    }

    @Test @Order(5)
    void brokenConfigFallsBackToDefaults() {
        // Unparseable JSON makes reload use built-in values: NIGHTMARE health 2.0 and loot 1.5,
        // EASY damage 0.75, and a global maximum of 2.0.
        ModRun.writeConfig("ascendracore_difficulty.json", "{\"NIGHTMARE\": [broken");
        DifficultyConfig.reload();
        assertEquals(2.0, DifficultyConfig.get(Difficulty.NIGHTMARE).hpMultiplier, 1e-9);
        assertEquals(1.5, DifficultyConfig.get(Difficulty.NIGHTMARE).lootMultiplier, 1e-9);
        assertEquals(0.75, DifficultyConfig.get(Difficulty.EASY).damageMultiplier, 1e-9);
        assertEquals(2.0, DifficultyConfig.globalMaxMultiplier(), 1e-9);
    }
}
