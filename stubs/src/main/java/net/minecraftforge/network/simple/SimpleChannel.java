// Stand-in for net.minecraftforge.network.simple.SimpleChannel (host API), written for this project.
package net.minecraftforge.network.simple;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.jetbrains.annotations.Nullable;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

// In-process channel: a message is encoded, decoded and handed to its handler on the receiving side of this JVM.
public class SimpleChannel {
    // One send: the message, its direction, the server player it went to or came from, the receiver's context (null: not received).
    public record Delivery(Object message, NetworkDirection direction, @Nullable ServerPlayer player, @Nullable NetworkEvent.Context context) {}

    private record Entry<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Entry<?>> byClass = new ConcurrentHashMap<>();
    private final Map<Integer, Entry<?>> byIndex = new ConcurrentHashMap<>();
    public final List<Delivery> deliveries = new CopyOnWriteArrayList<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public ResourceLocation getName() { return name; }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                    Optional<NetworkDirection> networkDirection) {
        Entry<M> e = new Entry<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        if (byIndex.putIfAbsent(index, e) != null) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        if (byClass.putIfAbsent(messageType, e) != null) throw new IllegalArgumentException("Duplicate message type " + messageType.getName() + " on " + name);
    }

    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer sender = server == null || mc == null || mc.f_91074_ == null ? null : server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        // With no server or no local player the message is only recorded in deliveries, never
        // decoded or handled, where Forge would send it over the connection.
        handle(message, encode(message), NetworkDirection.PLAY_TO_SERVER, sender, sender != null);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDistributor() == PacketDistributor.SERVER) {
            sendToServer(message);
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer player = target.getArg() instanceof ServerPlayer sp ? sp : null;
        if (mc != null && mc.f_91074_ == null && player != null) {
            // The client has not joined yet: the message waits in the client's queue, like a packet read after login.
            FriendlyByteBuf buf = encode(message);
            mc.execute(() -> handle(message, buf, NetworkDirection.PLAY_TO_CLIENT, player, isLocal(mc, player)));
            return;
        }
        handle(message, encode(message), NetworkDirection.PLAY_TO_CLIENT, player, mc != null && mc.f_91074_ != null && (player == null || isLocal(mc, player)));
    }

    private static boolean isLocal(Minecraft mc, ServerPlayer player) {
        return mc.f_91074_ != null && player.m_20148_().equals(mc.f_91074_.m_20148_());
    }

    @SuppressWarnings("unchecked")
    private <M> Entry<M> entry(M message) {
        Entry<M> e = (Entry<M>) byClass.get(message.getClass());
        if (e == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        return e;
    }

    private <M> FriendlyByteBuf encode(M message) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        entry(message).encoder.accept(message, buf);
        return buf;
    }

    private <M> void handle(M message, FriendlyByteBuf buf, NetworkDirection direction, @Nullable ServerPlayer player, boolean received) {
        Entry<M> e = entry(message);
        if (!received || e.direction.map(d -> d != direction).orElse(false)) {
            deliveries.add(new Delivery(message, direction, player, null));
            return;
        }
        M decoded = e.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, direction == NetworkDirection.PLAY_TO_SERVER ? player : null);
        deliveries.add(new Delivery(message, direction, player, ctx));
        // The handler runs at once on the sending thread, where Forge runs it on the receiver's
        // network thread.
        e.handler.accept(decoded, () -> ctx);
    }
}
