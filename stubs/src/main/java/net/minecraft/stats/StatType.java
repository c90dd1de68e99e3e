// Stand-in for net.minecraft.stats.StatType (host API), written for this project.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatType<T> {
    private final String name;
    /**
     * Keys by equals; the game's map keys by identity.
     */
    private final Map<T, Stat<T>> map = new ConcurrentHashMap<>();

    public StatType(String name) { this.name = name; }

    public Stat<T> m_12902_(T value) { return map.computeIfAbsent(value, v -> new Stat<>(this, v)); }

    public String toString() { return name; }
}
