// Stand-in for net.minecraft.world.effect.MobEffectCategory (host API), written for this project.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
