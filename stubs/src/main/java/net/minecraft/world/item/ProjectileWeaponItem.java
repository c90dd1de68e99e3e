// Stand-in for net.minecraft.world.item.ProjectileWeaponItem (host API), written for this project.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties p) { super(p); }
}
