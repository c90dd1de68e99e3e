// Stand-in for net.minecraft.stats.StatsCounter (host API), written for this project.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.player.Player;

public class StatsCounter {
    protected final Map<Stat<?>, Integer> stats = new ConcurrentHashMap<>();

    public void m_13023_(Player player, Stat<?> stat, int amount) { setValue(stat, (int) Math.min((long) m_13015_(stat) + amount, Integer.MAX_VALUE)); }
    public void setValue(Stat<?> stat, int value) { stats.put(stat, value); }
    public int m_13015_(Stat<?> stat) { return stats.getOrDefault(stat, 0); }
}
