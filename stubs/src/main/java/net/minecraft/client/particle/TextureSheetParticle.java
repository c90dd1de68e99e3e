// Stand-in for net.minecraft.client.particle.TextureSheetParticle (host API), written for this project.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    public SpriteSet sprites;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected void m_108335_(SpriteSet sprites) { this.sprites = sprites; }
}
