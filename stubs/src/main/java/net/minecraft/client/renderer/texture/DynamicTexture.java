// Stand-in for net.minecraft.client.renderer.texture.DynamicTexture (host API), written for this project.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    /**
     * Only stores the image; the game's class also creates a GPU texture and uploads the image to
     * it.
     */
    public DynamicTexture(NativeImage image) { this.pixels = image; }

    public NativeImage getPixels() { return pixels; }

    @Override public void close() {
        if (pixels != null) { pixels.close(); pixels = null; }
        super.close();
    }
}
