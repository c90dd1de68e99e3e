// Stand-in for net.minecraft.world.entity.monster.Enemy (host API), written for this project.
package net.minecraft.world.entity.monster;

public interface Enemy { }
