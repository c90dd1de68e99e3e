// Stand-in for net.minecraftforge.client.event.RenderNameTagEvent (host API), written for this project.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

@Event.HasResult
public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private final Component originalContent;
    private Component content;
    private final EntityRenderer<?> renderer;
    private final PoseStack poseStack;
    private final MultiBufferSource buffer;
    private final int packedLight;
    private final float partialTick;

    public RenderNameTagEvent(Entity entity, Component content, EntityRenderer<?> renderer, PoseStack poseStack,
                              MultiBufferSource buffer, int packedLight, float partialTick) {
        this.entity = entity; this.originalContent = content; this.content = content; this.renderer = renderer;
        this.poseStack = poseStack; this.buffer = buffer; this.packedLight = packedLight; this.partialTick = partialTick;
    }

    public Entity getEntity() { return entity; }
    public Component getContent() { return content; }
    public void setContent(Component content) { this.content = content; }
    public Component getOriginalContent() { return originalContent; }
    public EntityRenderer<?> getEntityRenderer() { return renderer; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return buffer; }
    public int getPackedLight() { return packedLight; }
    public float getPartialTick() { return partialTick; }
}
