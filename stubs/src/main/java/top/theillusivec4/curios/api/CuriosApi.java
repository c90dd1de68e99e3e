// Stand-in for top.theillusivec4.curios.api.CuriosApi (Curios API), written for this project.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<Item, List<String>> ITEM_SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, Inventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosApi() {}

    public static void setItemSlots(Item item, String... ids) { ITEM_SLOTS.put(item, List.of(ids)); }

    /**
     * Slot ids come only from setItemSlots, while Curios derives them from its slot data and item
     * tags.
     */
    public static Map<String, ISlotType> getItemStackSlots(ItemStack stack, LivingEntity entity) {
        Map<String, ISlotType> out = new LinkedHashMap<>();
        if (stack != null && !stack.m_41619_())
            for (String id : ITEM_SLOTS.getOrDefault(stack.m_41720_(), List.of())) out.put(id, () -> id);
        return out;
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        Inventory inv = INVENTORIES.get(entity);
        return inv == null ? LazyOptional.empty() : LazyOptional.of(() -> inv);
    }

    public static Inventory inventory(LivingEntity entity) { return INVENTORIES.computeIfAbsent(entity, e -> new Inventory()); }

    public static void reset() { ITEM_SLOTS.clear(); INVENTORIES.clear(); }

    public static final class Inventory implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        @Override public Map<String, ICurioStacksHandler> getCurios() { return curios; }

        public Stacks addSlots(String id, int count, boolean visible) {
            Stacks s = new Stacks(count, visible);
            curios.put(id, s);
            return s;
        }
    }

    public static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        private final List<ItemStack> stacks = new ArrayList<>();
        public boolean visible;

        public Stacks(int count, boolean visible) {
            for (int i = 0; i < count; i++) stacks.add(ItemStack.f_41583_);
            this.visible = visible;
        }

        @Override public boolean isVisible() { return visible; }
        @Override public IDynamicStackHandler getStacks() { return this; }
        @Override public int getSlots() { return stacks.size(); }
        @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
        @Override public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }
        /**
         * Only an empty slot is filled, with the whole stack and no regard for the limit of one;
         * IItemHandler inserts up to the limit and returns the rest.
         */
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (!stacks.get(slot).m_41619_()) return stack;
            if (!simulate) stacks.set(slot, stack);
            return ItemStack.f_41583_;
        }
        /**
         * The amount is ignored and the whole stack taken, where IItemHandler extracts at most
         * amount.
         */
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack s = stacks.get(slot);
            if (!simulate) stacks.set(slot, ItemStack.f_41583_);
            return s;
        }
        public int getSlotLimit(int slot) { return 1; }
    }
}
