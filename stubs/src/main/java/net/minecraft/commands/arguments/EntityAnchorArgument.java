// Stand-in for net.minecraft.commands.arguments.EntityAnchorArgument (host API), written for this project.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Not an argument type in this stub, so it cannot parse input as Minecraft's can.
 */
public class EntityAnchorArgument {
    public enum Anchor {
        FEET("feet"), EYES("eyes");
        private final String name;
        Anchor(String name) { this.name = name; }
        public Vec3 m_90377_(Entity e) { return this == EYES ? e.m_146892_() : e.m_20182_(); }
        public static Anchor m_90384_(String name) { for (Anchor a : values()) if (a.name.equals(name)) return a; return null; }
    }
}
