// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (host API), written for this project.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    public void m_105208_(int containerId, int buttonId) {
        // The integrated server is called directly instead of a packet being sent, and nothing
        // happens when no server is running.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || minecraft.f_91074_ == null) return;
        java.util.UUID id = minecraft.f_91074_.m_20148_();
        server.execute(() -> {
            ServerPlayer sp = server.m_6846_().m_11259_(id);
            if (sp != null && sp.f_36096_.f_38840_ == containerId && sp.f_36096_.m_6366_(sp, buttonId)) {
                sp.f_36096_.m_38946_();
            }
        });
    }
}
