// Stand-in for com.mojang.blaze3d.platform.NativeImage (host API), written for this project.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private BufferedImage image;

    public NativeImage(int width, int height, boolean clear) { this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); }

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

    public int m_84982_() { return img().getWidth(); }
    public int m_85084_() { return img().getHeight(); }
    public int m_84985_(int x, int y) { return img().getRGB(x, y); }
    public void m_84988_(int x, int y, int argb) { img().setRGB(x, y, argb); }
    public boolean isClosed() { return image == null; }
    public void close() { image = null; }
}
