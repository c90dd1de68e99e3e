// Stand-in for com.mojang.blaze3d.platform.NativeImage (host API), written for this project.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private BufferedImage image;

    private NativeImage(BufferedImage image) { this.image = image; }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Bad PNG image");
        return new NativeImage(img);
    }

    private BufferedImage img() {
        if (image == null) throw new IllegalStateException("Image is not allocated.");
        return image;
    }

    /**
     * Unlike the real NativeImage, which keeps its size after close, these throw once the image is
     * closed.
     */
    public int m_84982_() { return img().getWidth(); }
    public int m_85084_() { return img().getHeight(); }
    public void close() { image = null; }
}
