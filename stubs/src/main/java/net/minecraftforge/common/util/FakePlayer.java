// Stand-in for net.minecraftforge.common.util.FakePlayer (host API), written for this project.
package net.minecraftforge.common.util;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import java.util.UUID;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, UUID uuid, String name) {
        // Takes a UUID and a name, where Forge's FakePlayer constructor takes a GameProfile.
        super(level.m_7654_(), level, uuid, name);
    }

    @Override
    public void m_213846_(Component message) {}

    @Override
    public void m_8119_() {}
}
