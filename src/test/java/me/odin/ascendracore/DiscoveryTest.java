/*
 * Checks coin rewards for first discoveries, with config written before start: biome checks every
 * 5 ticks, 40 coins per new biome or 75 for desert, river ignored, and 12 coins per new mob type.
 * Tests run in declared order and share the player's coin total, so each expected value builds on
 * the one before.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.biome.Biomes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DiscoveryTest {
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        ModRun.writeConfig("ascendracore_discoveries.json", "{\"biome_check_interval_ticks\":5,\"default_biome_coins\":40,"
                + "\"biome_coin_overrides\":{\"minecraft:desert\":75},\"ignored_biomes\":[\"minecraft:river\"],"
                + "\"enable_mob_discoveries\":true,\"default_mob_coins\":12}");
        player = ModRun.start();
    }

    static int coins() { return Ascendracore.getStats(player).getCoins(); }

    /**
     * Reads the client copy of the stats to check that the server total was synced.
     */
    static int clientCoins() { return Ascendracore.getStats(ModRun.client().f_91074_).getCoins(); }

    static void enter(String biome) {
        // Sets the biome at the player's x and z, then waits 10 ticks, two check intervals, so the
        // reward lands before the caller reads coins.
        player.m_284548_().setBiome(player.m_20183_().m_123341_(), player.m_20183_().m_123343_(), Biomes.key(biome));
        ModRun.ticks(10);
    }

    @Test @Order(1)
    void newBiomePaysOnceSyncsAndShowsToast() throws InterruptedException {
        // The starting plains biome pays 40 once; the second render, after a short wait, is the
        // one checked for the toast text.
        ModRun.ticks(10);
        assertEquals(40, coins());
        assertEquals(40, clientCoins());
        assertTrue(DiscoverySystem.hasDiscoveredBiome(player, new ResourceLocation("minecraft", "plains")));
        ModRun.client().render(0, 0);
        Thread.sleep(100);
        GuiGraphics g = ModRun.client().render(0, 0);
        assertTrue(g.contains("+40 Coins"), g.text());
        assertTrue(g.contains("plains"), g.text());
        assertTrue(String.join("", g.drawn).contains("✦ DISCOVERY ✦"), g.text());
        // 30 more ticks in plains pay nothing more.
        ModRun.ticks(30);
        assertEquals(40, coins());
    }

    @Test @Order(2)
    void overrideAndIgnoredBiomes() {
        // Desert pays its 75 override (40 to 115); river is neither paid nor recorded; returning
        // to plains pays nothing.
        enter("desert");
        assertEquals(115, coins());
        assertEquals(115, clientCoins());
        enter("river");
        assertEquals(115, coins());
        assertFalse(DiscoverySystem.hasDiscoveredBiome(player, new ResourceLocation("minecraft", "river")));
        enter("plains");
        assertEquals(115, coins());
    }

    @Test @Order(3)
    void firstZombieKillPaysMobCoinsSecondNothing() {
        int before = coins();
        // Two zombies are killed by the player: the first adds 12 and the second leaves the total
        // at before + 12, because the zombie type is already discovered.
        for (int i = 0; i < 2; i++) {
            Zombie zombie = new Zombie(player.m_284548_());
            zombie.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
            player.m_284548_().m_7967_(zombie);
            zombie.m_6469_(player.m_269291_().playerAttack(player), 1000.0F);
            assertTrue(zombie.m_21224_());
            ModRun.ticks(1);
            assertEquals(before + 12, coins());
            assertEquals(before + 12, clientCoins());
        }
        assertTrue(DiscoverySystem.hasDiscoveredEntity(player, new ResourceLocation("minecraft", "zombie")));
    }
}
