// Stand-in for net.minecraft.server.MinecraftServer (host API), written for this project.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.jetbrains.annotations.Nullable;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.*;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    public static final ResourceKey<Level> LOBBY = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("ascendra", "lobby"));
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final List<Component> consoleMessages = new ArrayList<>();
    private int tickCount;
    private boolean running;

    public MinecraftServer() { }

    /**
     * Creates the overworld and a lobby level and posts every lifecycle event in one call, with no
     * world loaded from save data as the game does.
     */
    public void start() {
        getOrCreateLevel(Level.f_46428_);
        getOrCreateLevel(LOBBY);
        ServerLifecycleHooks.currentServer = this;
        running = true;
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void stop() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) logout(p);
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.currentServer == this) ServerLifecycleHooks.currentServer = null;
    }

    public boolean m_129918_() { return running; }
    public ServerLevel getOrCreateLevel(ResourceKey<Level> key) { return levels.computeIfAbsent(key, k -> new ServerLevel(this, k)); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    @Nullable public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public Set<ResourceKey<Level>> m_129784_() { return levels.keySet(); }
    public PlayerList m_6846_() { return playerList; }
    public Commands m_129892_() { return commands; }
    public int m_129921_() { return tickCount; }
    /**
     * Always true here; the game answers whether the caller is on the server thread.
     */
    public boolean m_18695_() { return true; }
    public boolean m_6982_() { return false; }
    /**
     * Always queues for the next tick, while the game runs the task at once when called on the
     * server thread, which m_18695_ here always claims to be.
     */
    public void execute(Runnable task) { tasks.add(task); }
    public void m_18707_(Runnable task) { execute(task); }

    public ServerPlayer login(String name, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = m_129783_();
        ServerPlayer player = new ServerPlayer(this, level, uuid, name);
        CompoundTag saved = playerList.savedDataInternal(uuid);
        // Without saved data the player goes to a fixed point, not near the world spawn as in the
        // game.
        if (saved != null) player.m_20258_(saved); else player.m_7678_(0.5, 64.0, 0.5, 0.0F, 0.0F);
        playerList.setOpInternal(uuid, op);
        if (!level.m_7967_(player)) level.addEntityInternal(player);
        playerList.addInternal(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        if (Minecraft.m_91087_() != null) Minecraft.m_91087_().joinLocal(player);
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (Minecraft.m_91087_() != null && Minecraft.m_91087_().f_91074_ != null
                && Minecraft.m_91087_().f_91074_.m_20148_().equals(player.m_20148_())) Minecraft.m_91087_().leaveLocal();
        playerList.saveInternal(player);
        playerList.removeInternal(player);
        player.m_284548_().removeEntityInternal(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    public ServerPlayer respawn(ServerPlayer dead) {
        ServerLevel level = m_129783_();
        ServerPlayer player = new ServerPlayer(this, level, dead.m_20148_(), dead.m_36316_().getName(), dead.m_8951_());
        player.m_9015_(dead, false);
        dead.m_9236_().removeEntityInternal(dead);
        if (!dead.m_213877_()) dead.m_142687_(Entity.RemovalReason.DISCARDED);
        // Always uses the overworld shared spawn, ignoring beds and anchors the game would
        // respect.
        net.minecraft.core.BlockPos spawn = level.m_220360_();
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        if (!level.m_7967_(player)) level.addEntityInternal(player);
        playerList.replaceInternal(dead, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    /**
     * One tick only drains queued tasks, advances level time, ticks players and other entities and
     * handles item pickup, far less than the game's tick.
     */
    public void tick() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tickTime();
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        for (ServerLevel level : levels.values()) {
            for (Entity e : level.getEntities()) if (!(e instanceof ServerPlayer) && !e.m_213877_()) e.m_8119_();
            for (ServerPlayer p : level.m_6907_())
                for (ItemEntity item : level.m_6443_(ItemEntity.class, p.m_20191_().m_82400_(1.0), ItemEntity::m_6084_)) item.m_6123_(p);
        }
        tickCount++;
        while ((r = tasks.poll()) != null) r.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(null, Vec3.f_82478_, m_129783_(), 4, "Server", Component.m_237113_("Server"), this);
    }

    public int runCommand(@Nullable ServerPlayer player, String line) {
        CommandSourceStack source = player != null ? player.m_20203_() : m_129893_();
        return commands.m_230957_(source, line);
    }
}
