// Stand-in for net.minecraft.world.item.Rarity (host API), written for this project.
package net.minecraft.world.item;

public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
