// Stand-in for net.minecraftforge.client.event.ClientPlayerNetworkEvent (host API), written for this project.
package net.minecraftforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's event, this one carries no network connection, and no Clone subclass is declared.
 */
public abstract class ClientPlayerNetworkEvent extends Event {
    private final MultiPlayerGameMode gameMode;
    private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(MultiPlayerGameMode gameMode, LocalPlayer player) { this.gameMode = gameMode; this.player = player; }

    public MultiPlayerGameMode getMultiPlayerGameMode() { return gameMode; }
    public LocalPlayer getPlayer() { return player; }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(MultiPlayerGameMode gameMode, LocalPlayer player) { super(gameMode, player); }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(MultiPlayerGameMode gameMode, LocalPlayer player) { super(gameMode, player); }
    }
}
