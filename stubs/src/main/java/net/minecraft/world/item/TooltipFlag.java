// Stand-in for net.minecraft.world.item.TooltipFlag (host API), written for this project.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;
    boolean isAdvanced();
}
