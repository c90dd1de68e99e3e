// Stand-in for net.minecraft.core.particles.ParticleTypes (host API), written for this project.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType f_123744_ = make("flame");
    public static final SimpleParticleType f_123754_ = make("item_snowball");
    public static final SimpleParticleType f_123756_ = make("lava");
    public static final SimpleParticleType f_123815_ = make("firework");
    public static final SimpleParticleType f_175821_ = make("snowflake");
    public static final SimpleParticleType f_175834_ = make("small_flame");

    /**
     * Creates unregistered types whose name lives only in toString, unlike Minecraft's registry
     * entries.
     */
    private static SimpleParticleType make(String name) {
        return new SimpleParticleType(false) {
            public String toString() { return "minecraft:" + name; }
        };
    }
}
