/*
 * Carries a discovery toast from server to client as subject JSON, a coin count and a boss flag.
 * encode writes the fields in the order decode reads them back. handle defers to clientHandler,
 * which stays null until setupClientHandler runs on the client; until then packets are marked
 * handled but show nothing.
 */
package me.odin.ascendracore;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public final class DiscoveryToastS2CPacket {
    public final String subjectJson; // Component.Serializer JSON
    public final int coins;
    public final boolean boss;

    public DiscoveryToastS2CPacket(String subjectJson, int coins, boolean boss) {
        // A null subject becomes an empty string, so encode always has a string to write.
        this.subjectJson = subjectJson == null ? "" : subjectJson;
        this.coins = coins;
        this.boss = boss;
    }

    public static void encode(DiscoveryToastS2CPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.subjectJson);
        buf.m_130130_(msg.coins);
        buf.writeBoolean(msg.boss);
    }

    public static DiscoveryToastS2CPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so fields are read in encode's write order.
        return new DiscoveryToastS2CPacket(buf.m_130277_(), buf.m_130242_(), buf.readBoolean());
    }

    @Nullable
    public static Consumer<DiscoveryToastS2CPacket> clientHandler = null;

    public static void handle(DiscoveryToastS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if (clientHandler != null) clientHandler.accept(msg);
        });
        context.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    public static void setupClientHandler() {
        clientHandler = msg -> {
            Component subject = null;
            try { subject = Component.Serializer.m_130701_(msg.subjectJson); }
            catch (Exception ignored) {}
            // Both a thrown parse error and a null result fall back to an "Unknown" subject.
            if (subject == null) subject = Component.m_237113_("Unknown");
            DiscoveryToastOverlay.push(subject, msg.coins, msg.boss);
        };
    }
}
