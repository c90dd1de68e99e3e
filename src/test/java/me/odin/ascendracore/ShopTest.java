/*
 * Checks the item shop bought through the shop NPC's screen, with coins kept per player on the
 * server and mirrored on the client. Setup writes a shop config with one arrow offer and one
 * unknown item id, lets the discovery reward pay 100 coins, and spawns one shop NPC that the tests
 * share. The tests run in @Order because coins, arrows and player position carry over between
 * them. The server decides each purchase by checking coins, offer index and a nearby shop, while
 * the screen also holds back purchases the client copy cannot pay for.
 */
package me.odin.ascendracore;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShopTest {
    static UUID id;
    static CustomNpcEntity shop;

    @BeforeAll
    static void start() {
        ModRun.writeConfig("ascendracore_item_shop.json", """
            [{"itemId":"minecraft:arrow","count":100,"price":40,"customName":"Quiver"},
             {"itemId":"nosuch:thing","count":1,"price":1,"customName":""}]""");
        ModRun.writeConfig("ascendracore_discoveries.json", "{\"default_biome_coins\": 100}");
        ServerPlayer sp = ModRun.start();
        id = sp.m_20148_();
        // The ticks give the discovery reward time to be paid before the first test reads 100
        // coins.
        ModRun.ticks(25);
        ModRun.run(sp, "spawnnpc 069a79f4-44e9-4726-a5be-fca90e38aaf5 \" Item The Shop\" minecraft:overworld 2.5 64 0.5 0 0");
        shop = npcs(sp).get(0);
    }

    /**
     * Looks the player up by UUID on each call, because logout, login and respawn replace the
     * ServerPlayer object.
     */
    static ServerPlayer sp() { return ModRun.server.m_6846_().m_11259_(id); }

    static List<CustomNpcEntity> npcs(ServerPlayer sp) {
        return sp.m_284548_().m_6443_(CustomNpcEntity.class, sp.m_20191_().m_82400_(20), e -> true);
    }

    static int coins() { return Ascendracore.getStats(sp()).getCoins(); }

    static int clientCoins() { return Ascendracore.getStats(ModRun.client().f_91074_).getCoins(); }

    static int arrows() { return sp().m_150109_().m_18947_(Items.ARROW); }

    static void setCoins(int n, boolean sync) {
        Ascendracore.PlayerStats stats = Ascendracore.getStats(sp());
        // Removes the whole balance, then adds n; without sync the client keeps its old copy,
        // which the refusal test relies on.
        stats.removeCoins(stats.getCoins());
        stats.addCoins(n);
        if (sync) Ascendracore.syncToClient(sp());
        ModRun.ticks(1);
    }

    /** Right click on the NPC with the main hand, as the host does. */
    static ItemShopScreen openShop() {
        sp().m_36157_(shop, InteractionHand.MAIN_HAND);
        ModRun.ticks(1);
        return assertInstanceOf(ItemShopScreen.class, ModRun.client().f_91080_);
    }

    /** Clicks the Buy button of the given row where the screen lays it out (960x540 gui). */
    static String buy(ItemShopScreen screen, int row) {
        // For 960x540: min(960/430, 540/298) * 0.86 is about 1.56, clamped to 0.90, so the panel
        // is 387x268 at (286, 136) and the row 0 button is clicked at (630, 229), row 1 at (630,
        // 245).
        float s = Math.min(0.90f, Math.max(0.72f, Math.min(screen.f_96543_ / 430f, screen.f_96544_ / 298f) * 0.86f));
        int x = (screen.f_96543_ - Math.round(430 * s)) / 2, y = (screen.f_96544_ - Math.round(298 * s)) / 2;
        ServerPlayer sp = sp();
        int seen = sp.receivedMessages.size();
        assertTrue(ModRun.client().click(x + Math.round(360 * s) + 20, y + Math.round((98 + row * 18) * s) + 5));
        ModRun.ticks(2);
        // Only messages the server sent after the click are returned, with colour codes stripped;
        // an empty string means no message came back.
        return String.join("\n", sp.receivedMessages.subList(seen, sp.receivedMessages.size()).stream()
                .map(c -> c.getString().replaceAll("§.", "")).toList());
    }

    static String shownCoins() {
        GuiGraphics g = ModRun.client().render(0, 0);
        // The coin total is the text drawn right after the label.
        return g.drawn.get(g.drawn.indexOf("Your Coins") + 1);
    }

    @Test
    @Order(1)
    void buyingFromTheShopScreenTakesThePriceGivesTheWholeCountAndShowsTheNewTotal() {
        assertEquals(100, coins(), "the biome discovery pays 100 coins");
        ItemShopScreen screen = openShop();
        GuiGraphics g = ModRun.client().render(0, 0);
        for (String s : List.of("Item The Shop", "Quiver", "x100", "40", "nosuch:thing", "Buy"))
            assertTrue(g.contains(s), s + " in " + g.drawn);
        assertEquals("100", shownCoins());

        // 40 of 100 coins pay for all 100 arrows, and both the client copy and the open screen
        // update without reopening it.
        assertEquals("", buy(screen, 0));
        assertEquals(60, coins());
        assertEquals(100, arrows(), "a count above one stack is given whole");
        assertEquals(60, clientCoins());
        assertSame(screen, ModRun.client().f_91080_);
        assertEquals("60", shownCoins());
    }

    @Test
    @Order(2)
    void theServerRefusesWithoutCoinsAShopNearbyOrAKnownItem() {
        ItemShopScreen screen = openShop();
        int had = arrows();
        setCoins(100, true);
        // The server balance drops to 10 without a sync, so the client still believes it has 100
        // and sends the purchase.
        Ascendracore.getStats(sp()).removeCoins(90);
        assertEquals("Not enough coins.", buy(screen, 0), "a client copy that is behind still gets refused");
        assertEquals(10, coins());
        assertEquals(had, arrows());

        Ascendracore.syncToClient(sp());
        ModRun.ticks(1);
        assertEquals("", buy(screen, 0), "the screen sends nothing the client cannot afford");
        assertEquals("", buy(screen, 1), "an unknown item id takes no coins");
        // Indexes -1 and 2 lie outside the two-entry list and must leave the coins alone.
        Ascendracore.CHANNEL.sendToServer(new PacketBuyShopItem(-1));
        Ascendracore.CHANNEL.sendToServer(new PacketBuyShopItem(2));
        ModRun.ticks(2);
        assertEquals(10, coins());

        setCoins(100, true);
        // Bob at (9.5, 7.5) is a plain NPC; from there the shop at (2.5, 0.5) is sqrt(49 + 49),
        // about 9.9 away, while from (8.5, 5.5) it is sqrt(36 + 25), about 7.8.
        ModRun.run(sp(), "spawnnpc 069a79f4-44e9-4726-a5be-fca90e38aaf5 Bob minecraft:overworld 9.5 64 7.5 0 0");
        sp().m_6034_(9.5, 64, 7.5);
        assertEquals("", buy(screen, 0), "a shop inside the box but 9.9 blocks away and a plain NPC do not count");
        assertEquals(100, coins());
        assertEquals(had, arrows());
        sp().m_6034_(8.5, 64, 5.5);
        buy(screen, 0);
        assertEquals(60, coins(), "a shop 7.8 blocks away does");
        assertEquals(had + 100, arrows());
        // Moves the player back beside the shop for the next test.
        sp().m_6034_(0.5, 64, 0.5);
    }

    @Test
    @Order(3)
    void statsSurviveLogoutLoginAndRespawn() {
        setCoins(77, true);
        // check expects the vitality value from getKraft and the strength value from getStaerke.
        Ascendracore.getStats(sp()).setClass("warrior", Map.of("vitality", 14, "strength", 16));
        Ascendracore.getStats(sp()).setDifficulty(Ascendracore.Difficulty.HARD);
        ModRun.server.logout(sp());
        ModRun.server.login("Tester", true);
        ModRun.ticks(2);
        check(sp());
        // Checked twice, after a fresh login and then after a respawn, on the server and in the
        // client's copy.
        ModRun.server.respawn(sp());
        ModRun.ticks(2);
        check(sp());
    }

    private static void check(ServerPlayer sp) {
        Ascendracore.PlayerStats stats = Ascendracore.getStats(sp);
        assertEquals(77, stats.getCoins());
        assertEquals("warrior", stats.getChosenClass());
        assertEquals(14, stats.getKraft());
        assertEquals(16, stats.getStaerke());
        assertEquals(Ascendracore.Difficulty.HARD, stats.getDifficulty());
        assertEquals(77, clientCoins(), "synced to the client's copy");
        assertEquals(Ascendracore.Difficulty.HARD, Ascendracore.getStats(ModRun.client().f_91074_).getDifficulty());
    }
}
