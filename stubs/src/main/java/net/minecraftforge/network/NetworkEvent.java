// Stand-in for net.minecraftforge.network.NetworkEvent (host API), written for this project.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final @Nullable ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        public @Nullable ServerPlayer getSender() { return sender; }

        public boolean getPacketHandled() { return packetHandled; }

        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }

        // Runs the work on the receiving side's queue: the server's (drained by its tick) or the client's.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> f = new CompletableFuture<>();
            Runnable r = () -> {
                try {
                    work.run();
                    f.complete(null);
                } catch (Throwable t) {
                    f.completeExceptionally(t);
                    throw t;
                }
            };
            // Forge runs the work at once when already on the receiving side's thread; this stub
            // always passes it to execute, and cancels the future when that side has no server or
            // client.
            if (direction.getReceptionSide().isServer()) {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                if (server != null) server.execute(r);
                else f.cancel(false);
            } else {
                Minecraft mc = Minecraft.m_91087_();
                if (mc != null) mc.execute(r);
                else f.cancel(false);
            }
            return f;
        }
    }
}
