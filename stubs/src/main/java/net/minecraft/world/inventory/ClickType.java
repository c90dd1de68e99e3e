// Stand-in for net.minecraft.world.inventory.ClickType (host API), written for this project.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL }
