// Stand-in for net.minecraft.client.player.AbstractClientPlayer (host API), written for this project.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;

    protected AbstractClientPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.f_108545_ = level;
    }
}
