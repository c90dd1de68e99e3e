// Stand-in for net.minecraft.world.item.SwordItem (host API), written for this project.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, int damage, float speed, Properties p) { super(tier, damage, p); }
}
