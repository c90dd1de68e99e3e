// Stand-in for net.minecraft.client.player.LocalPlayer (host API), written for this project.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer source) {
        super(level, source.m_20148_(), source.m_36316_().getName());
        this.f_108619_ = minecraft;
        // Takes position and rotation from a server player, unlike Minecraft.
        m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(), source.m_146908_(), source.m_146909_());
    }
}
