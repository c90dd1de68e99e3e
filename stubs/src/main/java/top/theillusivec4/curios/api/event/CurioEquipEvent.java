// Stand-in for top.theillusivec4.curios.api.event.CurioEquipEvent (Curios API), written for this project.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;
import top.theillusivec4.curios.api.SlotContext;

/**
 * Holds a stack and slot context, extending plain Event where Curios's version extends
 * LivingEvent.
 */
@Event.HasResult
public class CurioEquipEvent extends Event {
    private final ItemStack stack;
    private final SlotContext slotContext;

    public CurioEquipEvent(ItemStack stack, SlotContext slotContext) { this.stack = stack; this.slotContext = slotContext; }

    public ItemStack getStack() { return stack; }
    public SlotContext getSlotContext() { return slotContext; }
    public LivingEntity getEntity() { return slotContext.entity(); }
}
