// Stand-in for net.minecraft.world.damagesource.DamageTypes (host API), written for this project.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<DamageType> f_268464_ = key("player_attack");
    ResourceKey<DamageType> f_268515_ = key("magic");
    ResourceKey<DamageType> f_268530_ = key("indirect_magic");
    ResourceKey<DamageType> f_286979_ = key("generic_kill");
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> ARROW = key("arrow");
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> FREEZE = key("freeze");
    ResourceKey<DamageType> OUT_OF_WORLD = key("out_of_world");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }
}
