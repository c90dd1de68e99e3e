// Stand-in for net.minecraft.world.item.DiggerItem (host API), written for this project.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(float damage, float speed, Tier tier, Properties p) { super(tier, damage, p); }
}
