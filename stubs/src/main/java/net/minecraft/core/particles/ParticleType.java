// Stand-in for net.minecraft.core.particles.ParticleType (host API), written for this project.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {}
}
