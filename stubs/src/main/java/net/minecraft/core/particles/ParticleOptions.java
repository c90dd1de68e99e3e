// Stand-in for net.minecraft.core.particles.ParticleOptions (host API), written for this project.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
