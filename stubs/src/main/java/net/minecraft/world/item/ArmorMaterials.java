// Stand-in for net.minecraft.world.item.ArmorMaterials (host API), written for this project.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    LEATHER("leather", 5, 3, 0), CHAIN("chainmail", 15, 5, 0), IRON("iron", 15, 6, 0), GOLD("gold", 7, 5, 0),
    DIAMOND("diamond", 33, 8, 2), TURTLE("turtle", 25, 6, 0), NETHERITE("netherite", 37, 8, 3);
    private static final double[] SHARE = {0.4, 1.0, 0.8, 0.4};
    private final String name;
    private final int durability, chestDefense;
    private final float toughness;
    ArmorMaterials(String name, int durability, int chestDefense, float toughness) { this.name = name; this.durability = durability; this.chestDefense = chestDefense; this.toughness = toughness; }
    /**
     * In this stub every piece gets 14 times the multiplier. Minecraft uses a different base for
     * each piece.
     */
    @Override public int getDurabilityForType(ArmorItem.Type t) { return 14 * durability; }
    @Override public int getDefenseForType(ArmorItem.Type t) { return (int) Math.max(1, Math.round(chestDefense * SHARE[t.ordinal()])); }
    @Override public String m_6082_() { return name; }
    @Override public float getToughness() { return toughness; }
}
