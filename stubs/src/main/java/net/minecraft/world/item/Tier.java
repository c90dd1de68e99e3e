// Stand-in for net.minecraft.world.item.Tier (host API), written for this project.
package net.minecraft.world.item;

public interface Tier {
    int getUses();
    float getAttackDamageBonus();
}
