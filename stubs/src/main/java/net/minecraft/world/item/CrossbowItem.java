// Stand-in for net.minecraft.world.item.CrossbowItem (host API), written for this project.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties p) { super(p); }
}
