/*
 * Draws a CustomNpcEntity with a PlayerModel, taking its texture from NpcSkinManager.getSkin for
 * the entity's skin UUID, or for DEFAULT_UUID when the entity has none. Before each m_7392_ it
 * resets three model fields, and m_5936_ returns false for every entity.
 */
package me.odin.ascendracore;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class CustomNpcRenderer extends HumanoidMobRenderer<CustomNpcEntity, PlayerModel<CustomNpcEntity>> {
   /**
    * Used whenever getSkinUuid returns null, which covers NPCs never given a skin and tags whose
    * skin value was blank or unparsable.
    */
   private static final UUID DEFAULT_UUID = UUID.fromString("d54fc62f-8a69-4e1c-af6a-09cb54a37de9");

   public CustomNpcRenderer(EntityRendererProvider.Context ctx) {
      super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5F);
   }

   public ResourceLocation m_5478_(CustomNpcEntity entity) {
      UUID uuid = entity.getSkinUuid();
      if (uuid == null) {
         uuid = DEFAULT_UUID;
      }

      return NpcSkinManager.getSkin(uuid);
   }

   public void m_7392_(CustomNpcEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
      // The model instance belongs to the renderer and is reused for every entity it draws, so
      // these fields are reset before each draw.
      this.f_115290_.f_102608_ = 0.0F;
      this.f_115290_.f_102609_ = false;
      this.f_115290_.f_102610_ = false;
      super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
   }

   protected boolean m_5936_(CustomNpcEntity entity) {
      return false;
   }
}
