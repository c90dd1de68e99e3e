// Stand-in for com.mojang.blaze3d.vertex.PoseStack (host API), written for this project.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.addLast(new Pose(new Matrix4f())); }

    public void m_85836_() { stack.addLast(new Pose(new Matrix4f(stack.getLast().pose))); }

    public void m_85849_() {
        if (stack.size() <= 1) throw new IllegalStateException("Pose stack underflow");
        stack.removeLast();
    }

    public void m_252880_(float x, float y, float z) { stack.getLast().pose.translate(x, y, z); }
    public void m_85841_(float x, float y, float z) { stack.getLast().pose.scale(x, y, z); }
    public void m_252781_(Quaternionf q) { stack.getLast().pose.rotate(q); }
    public Pose m_85850_() { return stack.getLast(); }

    /**
     * Unlike the real Pose, no normal matrix is kept, so scale and rotate change only the position
     * matrix.
     */
    public record Pose(Matrix4f pose) {
        public Matrix4f m_252922_() { return pose; }
    }
}
