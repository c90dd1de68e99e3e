// Stand-in for net.minecraft.world.item.BowItem (host API), written for this project.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties p) { super(p); }
}
