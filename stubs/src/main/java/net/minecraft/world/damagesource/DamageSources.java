// Stand-in for net.minecraft.world.damagesource.DamageSources (host API), written for this project.
package net.minecraft.world.damagesource;

import org.jetbrains.annotations.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static final DamageSources INSTANCE = new DamageSources();
    /**
     * One shared instance here; the game builds one per registry access and reaches it through the
     * level.
     */
    public static DamageSources get() { return INSTANCE; }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(key); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(key, entity); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(key, direct, causing); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return source(DamageTypes.f_286979_); }
    public DamageSource magic() { return source(DamageTypes.f_268515_); }
    public DamageSource indirectMagic(@Nullable Entity direct, @Nullable Entity causing) { return source(DamageTypes.f_268530_, direct, causing); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.f_268464_, player); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource freeze() { return source(DamageTypes.FREEZE); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.OUT_OF_WORLD); }
}
