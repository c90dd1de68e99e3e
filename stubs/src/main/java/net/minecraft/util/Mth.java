// Stand-in for net.minecraft.util.Mth (host API), written for this project.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static long m_14053_(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }
    public static int m_216271_(RandomSource r, int min, int max) { return min >= max ? min : r.m_188503_(max - min + 1) + min; }
    public static float m_216283_(RandomSource r, float min, float max) { return min >= max ? min : r.m_188501_() * (max - min) + min; }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static int m_14165_(double v) { return (int) Math.ceil(v); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    public static float m_14154_(float v) { return Math.abs(v); }
    public static float m_14177_(float deg) { float f = deg % 360f; if (f >= 180f) f -= 360f; if (f < -180f) f += 360f; return f; }
    public static double m_14175_(double deg) { double f = deg % 360.0; if (f >= 180.0) f -= 360.0; if (f < -180.0) f += 360.0; return f; }
    public static double m_184645_(double v, double min, double max) { return (m_14008_(v, min, max) - min) / (max - min); }
}
