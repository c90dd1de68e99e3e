// Stand-in for net.minecraft.stats.Stat (host API), written for this project.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }

    public StatType<T> m_12859_() { return type; }
    public T m_12867_() { return value; }

    public boolean equals(Object o) { return o instanceof Stat<?> s && s.type == type && s.value.equals(value); }
    public int hashCode() { return type.hashCode() * 31 + value.hashCode(); }
    public String toString() { return "Stat{type=" + type + ", value=" + value + "}"; }
}
