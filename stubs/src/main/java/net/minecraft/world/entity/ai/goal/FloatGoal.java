// Stand-in for net.minecraft.world.entity.ai.goal.FloatGoal (host API), written for this project.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    protected final Mob mob;
    public FloatGoal(Mob mob) { this.mob = mob; }
}
