// Stand-in for net.minecraft.world.damagesource.DamageType (host API), written for this project.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) { this(msgId, 0.1F); }
}
