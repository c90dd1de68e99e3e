// Stand-in for net.minecraft.client.particle.ParticleProvider (host API), written for this project.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import org.jetbrains.annotations.Nullable;

public interface ParticleProvider<T extends ParticleOptions> {
    @Nullable Particle m_6966_(T type, ClientLevel level, double x, double y, double z, double dx, double dy, double dz);
}
