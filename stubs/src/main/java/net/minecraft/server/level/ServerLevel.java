// Stand-in for net.minecraft.server.level.ServerLevel (host API), written for this project.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { }
    private final MinecraftServer server;
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }
    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }
    /**
     * Records the call and counts every player in the level, while the game sends packets and
     * counts only players in range.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, dx, dy, dz, speed));
        return m_6907_().size();
    }
    @Nullable public Entity m_8791_(UUID uuid) {
        for (Entity e : getEntities()) if (e.m_20148_().equals(uuid)) return e;
        return null;
    }
    @Nullable public Entity m_6815_(int id) {
        for (Entity e : getEntities()) if (e.m_19879_() == id) return e;
        return null;
    }
}
