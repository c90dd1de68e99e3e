// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture (host API), written for this project.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    public boolean closed;

    @Override public void close() { closed = true; }
}
