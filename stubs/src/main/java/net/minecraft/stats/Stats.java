// Stand-in for net.minecraft.stats.Stats (host API), written for this project.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    private Stats() {}

    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("minecraft:custom");
    public static final ResourceLocation f_144255_ = new ResourceLocation("minecraft", "play_time");
}
