// Stand-in for net.minecraft.world.level.biome.Biomes (host API), written for this project.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only five of the game's biome keys.
 */
public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> FOREST = key("forest");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> DEEP_DARK = key("deep_dark");
    public static final ResourceKey<Biome> THE_END = key("the_end");

    public static ResourceKey<Biome> key(String id) { return ResourceKey.m_135785_(Registries.key("worldgen/biome"), new ResourceLocation(id)); }
}
