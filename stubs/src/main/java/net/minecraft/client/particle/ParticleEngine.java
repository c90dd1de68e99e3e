// Stand-in for net.minecraft.client.particle.ParticleEngine (host API), written for this project.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Providers receive an empty sprite set with no sprites loaded in this stub, unlike
        // Minecraft, which passes a sprite set filled from the particle atlas.
        providers.put(type, registration.m_107419_(new SpriteSet() {}));
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(ParticleType<?> type, T options, ClientLevel level,
                                                             double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(type);
        if (provider == null) return null;
        Particle p = provider.m_6966_(options, level, x, y, z, dx, dy, dz);
        if (p != null) particles.add(p);
        return p;
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) {
            p.m_5989_();
            if (!p.isAlive()) particles.remove(p);
        }
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
