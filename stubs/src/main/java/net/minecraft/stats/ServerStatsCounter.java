// Stand-in for net.minecraft.stats.ServerStatsCounter (host API), written for this project.
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
    public ServerStatsCounter() {}

    public void setPlayTime(int ticks) { setValue(Stats.f_12988_.m_12902_(Stats.f_144255_), ticks); }
}
