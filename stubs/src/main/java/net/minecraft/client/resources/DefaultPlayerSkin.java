// Stand-in for net.minecraft.client.resources.DefaultPlayerSkin (host API), written for this project.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    public static final ResourceLocation WIDE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    public static final ResourceLocation SLIM = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    /**
     * The game chooses among more default skins than these two.
     */
    public static ResourceLocation m_118627_(UUID uuid) { return (uuid.hashCode() & 1) == 1 ? SLIM : WIDE; }
}
