// Stand-in for net.minecraft.util.RandomSource (host API), written for this project.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new JavaRandom(new Random()); }
    static RandomSource m_216335_(long seed) { return new JavaRandom(new Random(seed)); }
    static RandomSource m_216343_() { return m_216327_(); }

    RandomSource m_213769_();
    void m_188584_(long seed);
    int m_188502_();
    int m_188503_(int bound);
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    double m_188583_();

    default int m_216339_(int min, int max) { return min + m_188503_(max - min); }
    default int m_216332_(int min, int max) { return min + m_188503_(max - min + 1); }

    final class JavaRandom implements RandomSource {
        private final Random r;

        public JavaRandom(Random r) { this.r = r; }

        public RandomSource m_213769_() { return new JavaRandom(new Random(r.nextLong())); }
        public void m_188584_(long seed) { r.setSeed(seed); }
        public int m_188502_() { return r.nextInt(); }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public long m_188505_() { return r.nextLong(); }
        public boolean m_188499_() { return r.nextBoolean(); }
        public float m_188501_() { return r.nextFloat(); }
        public double m_188500_() { return r.nextDouble(); }
        public double m_188583_() { return r.nextGaussian(); }
    }
}
