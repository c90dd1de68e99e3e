// Stand-in for net.minecraft.world.entity.MobCategory (host API), written for this project.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(false), CREATURE(true), AMBIENT(true), AXOLOTLS(true), UNDERGROUND_WATER_CREATURE(true), WATER_CREATURE(true), WATER_AMBIENT(true), MISC(true);
    private final boolean friendly;
    MobCategory(boolean friendly) { this.friendly = friendly; }
    public boolean m_21609_() { return friendly; }
}
