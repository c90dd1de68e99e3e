// Stand-in for net.minecraft.commands.CommandSourceStack (host API), written for this project.
package net.minecraft.commands;

import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType f_81286_ = new SimpleCommandExceptionType(Component.m_237115_("permissions.requires.player"));
    @Nullable private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;

    public CommandSourceStack(@Nullable Entity entity, Vec3 position, ServerLevel level, int permissionLevel, String textName, Component displayName, MinecraftServer server) {
        this.entity = entity; this.position = position; this.level = level; this.permissionLevel = permissionLevel;
        this.textName = textName; this.displayName = displayName; this.server = server;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }
    @Nullable public Entity m_81373_() { return entity; }
    @Nullable public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw f_81286_.create();
    }
    public boolean m_230897_() { return entity instanceof ServerPlayer; }
    public Vec3 m_81371_() { return position; }
    public ServerLevel m_81372_() { return level; }
    public MinecraftServer m_81377_() { return server; }
    public String m_81368_() { return textName; }
    public Component m_81357_() { return displayName; }

    private void send(Component message) {
        if (entity instanceof ServerPlayer p) p.m_213846_(message); else server.consoleMessages.add(message);
    }
    /**
     * Ignores broadcastToOps, so no operator gets the message, unlike Minecraft.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { send(message.get()); }
    /**
     * Sends the message unstyled, where Minecraft colours failures red.
     */
    public void m_81352_(Component message) { send(message); }
}
