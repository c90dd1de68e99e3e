// Stand-in for net.minecraft.client.particle.Particle (host API), written for this project.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    public double x, y, z;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107219_ = true;
    protected final RandomSource f_107223_;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F, f_107230_ = 1.0F;
    protected float f_107231_, f_107204_;
    protected float f_172258_ = 0.98F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x; this.y = y; this.z = z;
        this.f_107223_ = level.f_46441_;
        // Lifetime is fixed at 20 here, while the game picks it at random.
        this.f_107225_ = 20;
    }

    public void m_107253_(float r, float g, float b) { f_107227_ = r; f_107228_ = g; f_107229_ = b; }

    public void m_5989_() {
        if (f_107224_++ >= f_107225_) { remove(); return; }
        f_107216_ -= 0.04 * f_107226_;
        // The particle moves straight by its velocity, with no collision and no slowing on the
        // ground, unlike the game's movement step.
        x += f_107215_; y += f_107216_; z += f_107217_;
        f_107215_ *= f_172258_; f_107216_ *= f_172258_; f_107217_ *= f_172258_;
    }

    protected int m_6355_(float partialTick) { return 0; }
    public abstract ParticleRenderType m_7556_();
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }

    public int age() { return f_107224_; }
    public int lifetime() { return f_107225_; }
    public float alpha() { return f_107230_; }
    public float[] color() { return new float[]{f_107227_, f_107228_, f_107229_}; }
    public double[] velocity() { return new double[]{f_107215_, f_107216_, f_107217_}; }
    public float roll() { return f_107231_; }
    public float oldRoll() { return f_107204_; }
    public float friction() { return f_172258_; }
    public float gravity() { return f_107226_; }
    public boolean hasPhysics() { return f_107219_; }
    public int lightColor(float partialTick) { return m_6355_(partialTick); }
}
