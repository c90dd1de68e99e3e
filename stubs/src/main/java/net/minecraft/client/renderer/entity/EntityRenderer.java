// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer (host API), written for this project.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    public abstract ResourceLocation m_5478_(T entity);

    protected boolean shouldShowName(T entity) { return entity.m_20151_() && entity.m_7770_() != null; }

    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Component name = entity.m_7770_() != null ? entity.m_7770_() : entity.m_5446_();
        RenderNameTagEvent event = new RenderNameTagEvent(entity, name, this, poseStack, buffer, packedLight, partialTicks);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DENY && (event.getResult() == Event.Result.ALLOW || shouldShowName(entity))) {
            renderNameTag(entity, event.getContent(), poseStack, buffer, packedLight);
        }
    }

    protected void renderNameTag(T entity, Component name, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Draws the name once at the origin with no distance check or pose transform, unlike
        // Minecraft, which skips far entities and lifts and scales the tag.
        font.m_272077_(name, -font.m_92852_(name) / 2.0F, 0, 0x20FFFFFF, false, poseStack.m_85850_().m_252922_(), buffer,
                Font.DisplayMode.NORMAL, 0, packedLight);
    }

    public Font getFont() { return font; }
}
