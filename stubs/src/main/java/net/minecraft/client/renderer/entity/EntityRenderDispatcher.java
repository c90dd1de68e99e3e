// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (host API), written for this project.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher(Minecraft minecraft) { this.minecraft = minecraft; }

    public double m_114471_(Entity entity) {
        Entity camera = minecraft.f_91074_;
        // Measures from the entity in minecraft.f_91074_ and gives Double.MAX_VALUE when that is
        // null, whereas Minecraft measures from the camera position.
        return camera == null ? Double.MAX_VALUE : camera.m_20280_(entity);
    }

    public Quaternionf m_253208_() { return cameraOrientation; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityType<?> type = entity.m_6095_();
        EntityRenderer<?> r = renderers.get(type);
        if (r == null) {
            EntityRendererProvider<?> p = EntityRenderers.PROVIDERS.get(type);
            if (p == null) return null;
            r = p.m_174009_(new EntityRendererProvider.Context(this, minecraft.f_91062_));
            renderers.put(type, r);
        }
        return (EntityRenderer<? super T>) r;
    }
}
