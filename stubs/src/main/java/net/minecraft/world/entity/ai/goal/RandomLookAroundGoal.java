// Stand-in for net.minecraft.world.entity.ai.goal.RandomLookAroundGoal (host API), written for this project.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    protected final Mob mob;
    public RandomLookAroundGoal(Mob mob) { this.mob = mob; }
}
