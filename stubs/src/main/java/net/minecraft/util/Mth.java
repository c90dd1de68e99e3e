// Stand-in for net.minecraft.util.Mth (host API), written for this project.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    /**
     * min above max gives min here; the game's version throws instead.
     */
    public static int m_216271_(RandomSource r, int min, int max) { return min >= max ? min : r.m_188503_(max - min + 1) + min; }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
}
