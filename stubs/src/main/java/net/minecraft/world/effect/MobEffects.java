// Stand-in for net.minecraft.world.effect.MobEffects (host API), written for this project.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    public static final MobEffect f_19596_ = register("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final MobEffect f_19597_ = register("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final MobEffect f_19600_ = register("strength", MobEffectCategory.BENEFICIAL, 0xFFC700);
    public static final MobEffect f_19605_ = register("regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final MobEffect f_19606_ = register("resistance", MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final MobEffect f_19607_ = register("fire_resistance", MobEffectCategory.BENEFICIAL, 0xFF9900);
    public static final MobEffect f_19613_ = register("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    public static final MobEffect f_19614_ = register("poison", MobEffectCategory.HARMFUL, 0x87A363);

    private static MobEffect register(String id, MobEffectCategory category, int color) {
        // Adds no attribute modifiers; the game's speed, slowness, strength and weakness also
        // change movement speed or attack damage.
        MobEffect effect = new MobEffect(category, color) { };
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", id), effect);
        return effect;
    }
}
