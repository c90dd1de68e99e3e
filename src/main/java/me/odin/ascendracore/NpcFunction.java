/*
 * Maps NPC display names and stored ids to NPC behaviours, with null or unknown input falling back
 * to NONE.
 */
package me.odin.ascendracore;

import java.util.Locale;

public enum NpcFunction {
    NONE,
    ITEM_SHOP;

    public static NpcFunction fromNpcName(String name) {
        if (name == null) return NONE;

        String n = name.trim().toLowerCase(Locale.ROOT);

        return switch (n) {
            // Input is trimmed and lowercased first, so "  Item The Shop " gives ITEM_SHOP.
            case "item the shop" -> ITEM_SHOP;
            default -> NONE;
        };
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Reverses id(): ITEM_SHOP becomes "item_shop", and fromId("item_shop") uppercases it back to
     * ITEM_SHOP.
     */
    public static NpcFunction fromId(String id) {
        if (id == null) return NONE;
        try {
            return NpcFunction.valueOf(id.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return NONE;
        }
    }
}
