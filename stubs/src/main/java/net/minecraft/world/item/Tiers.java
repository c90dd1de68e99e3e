// Stand-in for net.minecraft.world.item.Tiers (host API), written for this project.
package net.minecraft.world.item;

/**
 * Use counts differ from the game's, and mining level, speed, enchantability and repair data are
 * absent.
 */
public enum Tiers implements Tier {
    WOOD(50, 0), STONE(120, 1), IRON(240, 2), DIAMOND(1500, 3), GOLD(30, 0), NETHERITE(2000, 4);
    private final int uses;
    private final float damage;
    Tiers(int uses, float damage) { this.uses = uses; this.damage = damage; }
    @Override public int getUses() { return uses; }
    @Override public float getAttackDamageBonus() { return damage; }
}
