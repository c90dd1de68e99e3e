// Stand-in for net.minecraft.world.level.biome.Biome (host API), written for this project.
package net.minecraft.world.level.biome;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

/**
 * Carries no biome data; holder caches one direct holder per key.
 */
public class Biome {
    private static final Map<ResourceKey<Biome>, Holder<Biome>> HOLDERS = new ConcurrentHashMap<>();

    public static Holder<Biome> holder(ResourceKey<Biome> key) { return HOLDERS.computeIfAbsent(key, k -> Holder.direct(new Biome(), k)); }
}
