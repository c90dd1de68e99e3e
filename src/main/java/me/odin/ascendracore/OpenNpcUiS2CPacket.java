/*
 * Message the server sends to one player's client to open the screen for an NPC function. It
 * carries a function id and an NPC name, each turned from null into empty, and writes and reads
 * them as two strings. handle passes the message to clientHandler when one is set and marks the
 * packet handled in every case. setupClientHandler installs a handler that queues work to map the
 * id through NpcFunction.fromId and open an ItemShopScreen for ITEM_SHOP.
 */
package me.odin.ascendracore;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public class OpenNpcUiS2CPacket {
    public final String functionId;
    public final String npcName;

    public OpenNpcUiS2CPacket(String functionId, String npcName) {
        this.functionId = functionId == null ? "" : functionId;
        this.npcName = npcName == null ? "" : npcName;
    }

    public static void encode(OpenNpcUiS2CPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.functionId);
        buf.m_130070_(msg.npcName);
    }

    public static OpenNpcUiS2CPacket decode(FriendlyByteBuf buf) {
        // Reads must follow the write order in encode, functionId then npcName, or the two fields
        // swap.
        return new OpenNpcUiS2CPacket(buf.m_130277_(), buf.m_130277_());
    }

    // Set only on the client, so the server never loads client classes.
    @Nullable
    public static BiConsumer<OpenNpcUiS2CPacket, NetworkEvent.Context> clientHandler = null;

    public static void handle(OpenNpcUiS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // Where no handler was installed the packet is still marked handled and nothing else
        // happens.
        if (clientHandler != null) clientHandler.accept(msg, c);
        c.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    public static void setupClientHandler() {
        // enqueueWork defers screen creation to the client's main thread rather than the network
        // thread.
        clientHandler = (msg, ctx) -> ctx.enqueueWork(() -> {
            NpcFunction fn = NpcFunction.fromId(msg.functionId);

            Screen screen = switch (fn) {
                case ITEM_SHOP -> new ItemShopScreen(msg.npcName);
                // NONE and unknown ids both give null, so nothing opens.
                default -> null;
            };

            if (screen != null) Minecraft.m_91087_().m_91152_(screen);
        });
    }
}
