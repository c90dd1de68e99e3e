// Stand-in for net.minecraft.client.particle.SpriteSet (host API), written for this project.
package net.minecraft.client.particle;

public interface SpriteSet {
}
