// Stand-in for net.minecraft.world.entity.ai.goal.LookAtPlayerGoal (host API), written for this project.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Stores its settings but never starts, unlike the game's goal.
 */
public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_;
    protected final Class<? extends LivingEntity> f_25517_;
    protected final float f_25513_;
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.f_25512_ = mob; this.f_25517_ = lookAtType; this.f_25513_ = lookDistance;
    }
}
