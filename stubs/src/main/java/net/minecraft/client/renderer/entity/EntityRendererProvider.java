// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider (host API), written for this project.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, Font font) { this.dispatcher = dispatcher; this.font = font; }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }
        public Font getFont() { return font; }
        /**
         * Builds a new ModelPart on each call, where Minecraft bakes it from its loaded models.
         */
        public ModelPart m_174023_(ModelLayerLocation layer) { return new ModelPart(layer); }
    }
}
