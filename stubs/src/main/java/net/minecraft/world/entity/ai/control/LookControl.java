// Stand-in for net.minecraft.world.entity.ai.control.LookControl (host API), written for this project.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Only records the look target; the update step is empty and both turn limits are ignored.
 */
public class LookControl {
    protected final Mob f_24937_;
    protected double f_24941_, f_24942_, f_24943_;
    protected boolean lookAtSet;
    public LookControl(Mob mob) { this.f_24937_ = mob; }
    public void m_24960_(Entity target, float maxYRot, float maxXRot) {
        m_24950_(target.m_20185_(), target.m_20188_(), target.m_20189_());
    }
    public void m_24950_(double x, double y, double z) { f_24941_ = x; f_24942_ = y; f_24943_ = z; lookAtSet = true; }
    public double m_24969_() { return f_24941_; }
    public double m_24970_() { return f_24942_; }
    public double m_24971_() { return f_24943_; }
    public boolean isLookingAtTargetInternal() { return lookAtSet; }
    public void m_8128_() { }
}
