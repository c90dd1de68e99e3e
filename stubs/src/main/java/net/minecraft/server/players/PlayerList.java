// Stand-in for net.minecraft.server.players.PlayerList (host API), written for this project.
package net.minecraft.server.players;

import java.util.*;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, CompoundTag> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }
    public MinecraftServer m_7873_() { return server; }
    public List<ServerPlayer> m_11314_() { return players; }
    public int m_11309_() { return players.size(); }
    @Nullable public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }
    @Nullable public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    /**
     * Ignores overlay and delivers to every player's message list; the game shows overlay messages
     * on the action bar instead.
     */
    public void m_240416_(Component message, boolean overlay) { for (ServerPlayer p : players) p.m_213846_(message); }
    public boolean isOpInternal(UUID uuid) { return ops.contains(uuid); }
    public void setOpInternal(UUID uuid, boolean op) { if (op) ops.add(uuid); else ops.remove(uuid); }
    public void addInternal(ServerPlayer p) { players.add(p); }
    public void replaceInternal(ServerPlayer old, ServerPlayer now) { int i = players.indexOf(old); if (i >= 0) players.set(i, now); else players.add(now); }
    public void removeInternal(ServerPlayer p) { players.remove(p); }
    @Nullable public CompoundTag savedDataInternal(UUID uuid) { return saved.get(uuid); }
    public void saveInternal(ServerPlayer p) { saved.put(p.m_20148_(), p.m_20240_(new CompoundTag())); }
}
