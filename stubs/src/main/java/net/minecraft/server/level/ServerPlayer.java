// Stand-in for net.minecraft.server.level.ServerPlayer (host API), written for this project.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public record NotifiedSound(SoundEvent sound, SoundSource source, float volume, float pitch) { }
    private final MinecraftServer server;
    private final ServerStatsCounter stats;
    public final List<Component> receivedMessages = new ArrayList<>();
    public final List<NotifiedSound> notifiedSounds = new ArrayList<>();
    public int abilityUpdates;
    public net.minecraft.network.FriendlyByteBuf openExtraData;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        this(server, level, uuid, name, new ServerStatsCounter());
    }
    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name, ServerStatsCounter stats) {
        super(level, uuid, name);
        this.server = server;
        this.stats = stats;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return server; }
    public ServerStatsCounter m_8951_() { return stats; }
    /**
     * Only records the message in receivedMessages; the game's version sends it to the client.
     */
    @Override public void m_213846_(Component message) { receivedMessages.add(message); }
    /**
     * Only counts calls; the game's version sends the abilities to the client.
     */
    @Override public void m_6885_() { abilityUpdates++; }
    /**
     * Only records the sound; the game's version sends a sound packet to this player.
     */
    @Override public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { notifiedSounds.add(new NotifiedSound(sound, source, volume, pitch)); }
    public boolean m_143403_(GameType type) {
        if (type == gameModeInternal) return false;
        setGameModeInternal(type);
        return true;
    }
    public int m_9217_() { return containerCounter = containerCounter % 100 + 1; }
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), m_284548_(), server.m_6846_().isOpInternal(m_20148_()) ? 4 : 0, m_7755_().getString(), m_5446_(), server);
    }

    @Override public void m_8119_() {
        super.m_8119_();
        stats.m_13023_(this, Stats.f_12988_.m_12902_(Stats.f_144255_), 1);
    }

    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (from != target) {
            from.removeEntityInternal(this);
            m_284535_(target);
            target.addEntityInternal(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        if (from != target) {
            ResourceKey<Level> a = from.m_46472_(), b = target.m_46472_();
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, a, b));
        }
    }

    /**
     * Copies inventory and experience level whatever keepEverything says; the game copies them
     * only when keepEverything is true or inventory keeping applies.
     */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        m_150109_().m_36006_(old.m_150109_());
        setGameModeInternal(old.gameModeInternal());
        experienceLevel = old.experienceLevel;
        if (keepEverything) m_21153_(old.m_21223_());
        CompoundTag persisted = old.getPersistentData().m_128469_(PERSISTED_NBT_TAG);
        if (old.getPersistentData().m_128441_(PERSISTED_NBT_TAG)) getPersistentData().m_128365_(PERSISTED_NBT_TAG, persisted.m_6426_());
    }

    @Override
    public java.util.OptionalInt m_5893_(@org.jetbrains.annotations.Nullable net.minecraft.world.MenuProvider provider) {
        java.util.OptionalInt id = super.m_5893_(provider);
        if (id.isPresent()) net.minecraftforge.network.NetworkHooks.showOnClient(this, provider, id.getAsInt(),
                openExtraData == null ? new net.minecraft.network.FriendlyByteBuf() : openExtraData);
        return id;
    }
}
