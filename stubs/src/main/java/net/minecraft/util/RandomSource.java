// Stand-in for net.minecraft.util.RandomSource (host API), written for this project.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return of(new Random()); }
    static RandomSource m_216335_(long seed) { return of(new Random(seed)); }

    int m_188503_(int bound);
    boolean m_188499_();
    float m_188501_();
    double m_188500_();

    static RandomSource of(Random r) {
        return new RandomSource() {
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public boolean m_188499_() { return r.nextBoolean(); }
            public float m_188501_() { return r.nextFloat(); }
            public double m_188500_() { return r.nextDouble(); }
        };
    }
}
