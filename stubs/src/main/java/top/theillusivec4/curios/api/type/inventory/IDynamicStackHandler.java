// Stand-in for top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler (Curios API), written for this project.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public interface IDynamicStackHandler extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
