// Stand-in for net.minecraft.world.item.ShieldItem (host API), written for this project.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties p) { super(p); }
}
