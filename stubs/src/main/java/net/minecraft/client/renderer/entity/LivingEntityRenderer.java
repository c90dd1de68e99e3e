// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer (host API), written for this project.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M f_115290_;
    public int renderCount;
    public boolean lastShaking;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() { return f_115290_; }

    protected boolean m_5936_(T entity) { return false; }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Draws no model: it only counts calls, records m_5936_ and asks for the texture before
        // the name tag pass.
        renderCount++;
        lastShaking = m_5936_(entity);
        m_5478_(entity);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
}
