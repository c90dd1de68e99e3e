// Stand-in for net.minecraft.world.Difficulty (host API), written for this project.
package net.minecraft.world;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
