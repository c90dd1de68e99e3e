// Stand-in for net.minecraft.world.level.Level (host API), written for this project.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps an in-memory world with no chunks. Blocks sit in a map keyed by packed position. Unset
 * cells read as air, or as the floor block at or below the floor height, and heights outside the
 * build range read as void air. Sounds go into playedSounds instead of reaching players, and
 * biomes are kept per x-z column rather than per cell.
 */
public class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    public static final ResourceKey<Level> OVERWORLD = f_46428_;

    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
    private ResourceKey<Biome> defaultBiome = Biomes.PLAINS;
    private int minBuildHeight = -64, height = 384;
    private int floorY = Integer.MIN_VALUE;
    private BlockState floorState = Blocks.STONE.defaultBlockState();
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private long gameTime;
    public final List<PlayedSound> playedSounds = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.f_46443_ = clientSide; }

    public boolean m_5776_() { return f_46443_; }
    public boolean isClientSide() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public void setGameTime(long t) { gameTime = t; }
    public void tickTime() { gameTime++; }

    private static long key(int x, int y, int z) { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL); }
    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    public BlockState m_8055_(BlockPos pos) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (y < minBuildHeight || y >= minBuildHeight + height) return Blocks.f_50626_.defaultBlockState();
        BlockState s = blocks.get(key(x, y, z));
        if (s != null) return s;
        return y <= floorY ? floorState : Blocks.AIR.defaultBlockState();
    }
    /**
     * Always stores the state and returns true, with no build-height check, neighbour updates or
     * flags, unlike the game.
     */
    public boolean setBlock(BlockPos pos, BlockState state) {
        blocks.put(key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), state);
        return true;
    }
    public void setFloor(int topY, BlockState state) { floorY = topY; floorState = state; }

    public int m_141937_() { return minBuildHeight; }
    public int m_151558_() { return minBuildHeight + height; }
    public void setBuildLimits(int minY, int height) { this.minBuildHeight = minY; this.height = height; }

    /**
     * Ignores the heightmap type and scans down from the top for the first non-air block; a column
     * that is all air gives the bottom build height.
     */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        int x = pos.m_123341_(), z = pos.m_123343_();
        for (int y = m_151558_() - 1; y >= minBuildHeight; y--) {
            if (!m_8055_(new BlockPos(x, y, z)).isAir()) return new BlockPos(x, y + 1, z);
        }
        return new BlockPos(x, minBuildHeight, z);
    }
    public BlockPos m_220360_() { return spawnPos; }
    public void setSpawnPos(BlockPos pos) { spawnPos = pos; }

    public Holder<Biome> m_204166_(BlockPos pos) { return Biome.holder(biomes.getOrDefault(column(pos.m_123341_(), pos.m_123343_()), defaultBiome)); }
    public void setBiome(ResourceKey<Biome> biome) { defaultBiome = biome; }
    public void setBiome(int x, int z, ResourceKey<Biome> biome) { biomes.put(column(x, z), biome); }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        addEntityInternal(entity);
        return true;
    }
    public void addEntityInternal(Entity entity) { if (!entities.contains(entity)) entities.add(entity); }
    public void removeEntityInternal(Entity entity) { entities.remove(entity); }
    public List<Entity> getEntities() { entities.removeIf(Entity::m_213877_); return new ArrayList<>(entities); }

    /**
     * An entity with no bounding box is matched by its position alone.
     */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities()) {
            if (!type.isInstance(e)) continue;
            T t = type.cast(e);
            AABB bb = e.m_20191_();
            if ((bb == null ? box.m_82390_(e.m_20182_()) : bb.m_82381_(box)) && filter.test(t)) out.add(t);
        }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { return m_6443_(type, box, filter); }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return m_45976_(type, box); }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    @Nullable public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p == from || p.m_5833_() || !p.m_6084_()) continue;
            double d = p.m_20275_(from.m_20185_(), from.m_20186_(), from.m_20189_());
            if ((distance < 0 || d < distance * distance) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }

    @Override public String toString() { return "Level[" + dimension.m_135782_() + "]"; }
}
