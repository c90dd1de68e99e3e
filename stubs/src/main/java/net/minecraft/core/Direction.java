// Stand-in for net.minecraft.core.Direction (host API), written for this project.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
