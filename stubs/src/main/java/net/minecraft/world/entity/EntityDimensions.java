// Stand-in for net.minecraft.world.entity.EntityDimensions (host API), written for this project.
package net.minecraft.world.entity;

/**
 * This holds width, height and the fixed flag only, without Minecraft's scaling and bounding-box
 * helpers.
 */
public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;
    public EntityDimensions(float width, float height, boolean fixed) { f_20377_ = width; f_20378_ = height; f_20379_ = fixed; }
    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height, false); }
    public static EntityDimensions m_20398_(float width, float height) { return new EntityDimensions(width, height, true); }
}
