// Stand-in for net.minecraft.client.renderer.MultiBufferSource (host API), written for this project.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    MultiBufferSource NONE = new MultiBufferSource() {};
}
