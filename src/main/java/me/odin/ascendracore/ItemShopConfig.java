/*
 * Keeps the item shop's entries in a shared list and refills it from a JSON config through
 * Ascendracore.loadJson, with the built-in defaults as the fallback. A Forge listener calls load
 * when the server is about to start; load normalizes the parsed array into a new list before
 * clearing and refilling SHOP_ITEMS.
 */
package me.odin.ascendracore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The item shop's entries from config/ascendracore_item_shop.json, loaded at server start and at
 * client setup.
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ItemShopConfig {
    /**
     * Copy-on-write, so code iterating the list during a reload works on a snapshot; load replaces
     * its whole contents.
     */
    public static final List<ShopEntry> SHOP_ITEMS = new CopyOnWriteArrayList<>();

    public record ShopEntry(String itemId, int count, int price, String customName) {}

    private ItemShopConfig() {}

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        load();
    }

    private static List<ShopEntry> defaults() {
        return List.of(
            new ShopEntry("minecraft:bread", 16, 40, ""),
            new ShopEntry("minecraft:arrow", 32, 60, ""),
            new ShopEntry("minecraft:torch", 32, 30, ""),
            new ShopEntry("minecraft:iron_ingot", 8, 150, ""),
            new ShopEntry("minecraft:golden_apple", 1, 400, ""),
            new ShopEntry("ascendracore:respec_scroll", 1, 1000, "Scroll of Respec"));
    }

    /** Writes the defaults when the file is absent; safe defaults on a read error. */
    public static synchronized void load() {
        ShopEntry[] parsed = Ascendracore.loadJson("ascendracore_item_shop.json", defaults().toArray(new ShopEntry[0]),
                ShopEntry[].class);
        List<ShopEntry> entries = new ArrayList<>();
        for (ShopEntry entry : parsed) {
            // Skips null array elements, such as a JSON null, instead of storing them.
            if (entry == null) continue;
            // A missing customName becomes "", so readers never get null there; the other fields
            // pass through unchanged.
            entries.add(new ShopEntry(entry.itemId(), entry.count(), entry.price(),
                    entry.customName() == null ? "" : entry.customName()));
        }
        SHOP_ITEMS.clear();
        SHOP_ITEMS.addAll(entries);
    }
}
