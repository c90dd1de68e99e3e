// Stand-in for net.minecraft.client.particle.ParticleRenderType (host API), written for this project.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() { public String toString() { return "PARTICLE_SHEET_TRANSLUCENT"; } };
    ParticleRenderType f_107434_ = new ParticleRenderType() { public String toString() { return "NO_RENDER"; } };
}
