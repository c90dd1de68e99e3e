// Stand-in for net.minecraft.sounds.SoundEvents (host API), written for this project.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11668_ = make("block.anvil.land");
    public static final SoundEvent f_11671_ = make("block.anvil.use");
    public static final SoundEvent f_11686_ = make("entity.arrow.hit_player");
    public static final SoundEvent f_11794_ = make("sound.f_11794_");
    public static final SoundEvent f_11871_ = make("entity.experience_orb.pickup");
    public static final SoundEvent f_11874_ = make("item.firecharge.use");
    public static final SoundEvent f_11983_ = make("block.glass.break");
    public static final SoundEvent f_12275_ = make("entity.player.levelup");
    public static final SoundEvent f_12313_ = make("entity.player.attack.crit");
    public static final SoundEvent f_12314_ = make("entity.player.attack.knockback");
    public static final SoundEvent f_12346_ = make("item.shield.block");
    public static final SoundEvent f_12496_ = make("ui.toast.challenge_complete");
    public static final SoundEvent f_12513_ = make("item.totem.use");
    public static final SoundEvent f_12514_ = make("item.trident.hit");
    public static final SoundEvent f_144050_ = make("sound.f_144050_");
    public static final SoundEvent f_144205_ = make("entity.player.hurt_freeze");
    public static final SoundEvent f_144243_ = make("block.amethyst_block.chime");
    public static final SoundEvent f_215778_ = make("entity.warden.attack_impact");

    /**
     * Builds the event without registering it; the game also registers each of these in its sound
     * event registry.
     */
    private static SoundEvent make(String path) { return new SoundEvent(new ResourceLocation("minecraft", path)); }
}
