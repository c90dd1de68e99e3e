/*
 * Steers Curios quick-move and right-click equips away from the generic curio slot while a
 * dedicated slot for the item still has room. Curios is reached only through reflection: init
 * resolves the needed classes and methods once, registers an equip listener and two right-click
 * listeners, and sets active. A failure during init or later equip handling clears active and
 * leaves equipping untouched. The click type comes from beginClick and endClick on the current
 * thread, and the right-click listeners record the player and tick around item use, so the equip
 * handler can tell which path triggered it.
 */
package me.odin.ascendracore;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public final class CuriosQuickMoveFix {
    /**
     * Slot id that is never treated as dedicated, even when Curios lists it for the item.
     */
    private static final String GENERIC_SLOT = "curio";
    /**
     * Per-thread, so a click on one thread is invisible to equips on another; beginClick must be
     * paired with endClick or a stale type stays on that thread.
     */
    private static final ThreadLocal<ClickType> CURRENT_CLICK = new ThreadLocal<>();
    private static final ThreadLocal<LivingEntity> RIGHT_CLICK_PLAYER = new ThreadLocal<>();
    private static final ThreadLocal<Integer> RIGHT_CLICK_TICK = new ThreadLocal<>();

    private static Method eventGetStack;
    private static Method eventGetSlotContext;
    private static Method contextIdentifier;
    private static Method contextEntity;
    private static Method apiGetItemStackSlots;
    private static Method apiGetCuriosInventory;
    private static Method handlerGetStacksHandler;
    private static Method stacksIsVisible;
    private static Method stacksGetStacks;

    /**
     * Volatile because an equip handler on one thread may clear it while others read it; once
     * false it stays false until init runs again.
     */
    private static volatile boolean active;

    private CuriosQuickMoveFix() {
    }

    public static void beginClick(ClickType clickType) {
        CURRENT_CLICK.set(clickType);
    }

    public static void endClick() {
        CURRENT_CLICK.remove();
    }

    /**
     * Does nothing unless Curios is loaded; all nine method lookups must succeed before any
     * listener is registered, otherwise the catch leaves the fix off.
     */
    public static void init() {
        if (!ModList.get().isLoaded("curios")) {
            return;
        }
        try {
            Class<?> eventClass = Class.forName("top.theillusivec4.curios.api.event.CurioEquipEvent");
            Class<?> contextClass = Class.forName("top.theillusivec4.curios.api.SlotContext");
            Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Class<?> inventoryClass = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
            Class<?> stacksClass = Class.forName("top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler");

            eventGetStack = eventClass.getMethod("getStack");
            eventGetSlotContext = eventClass.getMethod("getSlotContext");
            contextIdentifier = contextClass.getMethod("identifier");
            contextEntity = contextClass.getMethod("entity");
            apiGetItemStackSlots = apiClass.getMethod("getItemStackSlots", ItemStack.class, LivingEntity.class);
            apiGetCuriosInventory = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
            handlerGetStacksHandler = inventoryClass.getMethod("getStacksHandler", String.class);
            stacksIsVisible = stacksClass.getMethod("isVisible");
            stacksGetStacks = stacksClass.getMethod("getStacks");

            // Guards the unchecked cast below; a class outside the Forge event hierarchy is
            // handled like any other unexpected API.
            if (!Event.class.isAssignableFrom(eventClass)) {
                throw new IllegalStateException("CurioEquipEvent is not a Forge event");
            }

            @SuppressWarnings("unchecked")
            Class<Event> eventType = (Class<Event>) eventClass;
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, eventType, CuriosQuickMoveFix::onCurioEquip);
            // HIGHEST marks the start of a right-click item use, and LOWEST with receiveCanceled
            // true clears it even for a cancelled event, so the marker covers the handlers that
            // run in between.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, PlayerInteractEvent.RightClickItem.class,
                    event -> {
                        RIGHT_CLICK_PLAYER.set(event.getEntity());
                        RIGHT_CLICK_TICK.set(event.getEntity().f_19797_);
                    });
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, PlayerInteractEvent.RightClickItem.class,
                    event -> {
                        RIGHT_CLICK_PLAYER.remove();
                        RIGHT_CLICK_TICK.remove();
                    });
            active = true;
            Ascendracore.LOGGER.info(
                    "[Ascendracore] Curios quick-move fix active (dedicated slots before the generic curio slot)");
        } catch (Throwable error) {
            active = false;
            Ascendracore.LOGGER.warn("[Ascendracore] Curios quick-move fix disabled - unexpected Curios API: {}", error.toString());
        }
    }

    private static void onCurioEquip(Event event) {
        if (!active) {
            return;
        }
        ClickType click = CURRENT_CLICK.get();
        // Any tracked click other than quick move leaves the equip alone; a null click means no
        // tracked click is in progress, and the equip falls through to the right-click check.
        if (click != null && click != ClickType.QUICK_MOVE) {
            return;
        }
        try {
            ItemStack stack = (ItemStack) eventGetStack.invoke(event);
            Object context = eventGetSlotContext.invoke(event);
            if (stack == null || stack.m_41619_() || context == null) {
                return;
            }
            String targetId = (String) contextIdentifier.invoke(context);
            LivingEntity entity = (LivingEntity) contextEntity.invoke(context);
            if (targetId == null || entity == null) {
                return;
            }

            boolean quickMove = click == ClickType.QUICK_MOVE;
            boolean rightClickEquip = click == null && isInsideRightClickOf(entity);
            if (!quickMove && !rightClickEquip) {
                return;
            }

            // If the item has no dedicated slots, or the target is one of them, the equip
            // proceeds. For example, an item valid in ring and curio that is aimed at curio is
            // denied while a ring slot is empty and accepts it, and allowed once every ring slot
            // is full.
            Set<String> dedicated = dedicatedSlotsFor(stack, entity);
            if (dedicated.isEmpty() || dedicated.contains(targetId)) {
                return;
            }

            Object inventory = resolveInventory(entity);
            if (inventory == null) {
                return;
            }
            // Deny the generic slot while a dedicated slot still has room
            for (String id : dedicated) {
                if (hasFreeSlot(inventory, id, stack)) {
                    event.setResult(Event.Result.DENY);
                    return;
                }
            }
        } catch (Throwable error) {
            // Any reflective or cast failure disables the fix until init runs again, rather than
            // repeating the error on every equip.
            active = false;
            Ascendracore.LOGGER.warn("[Ascendracore] Curios quick-move fix disabled after an error", error);
        }
    }

    /**
     * True only when the equipping entity started the current right-click on this thread and its
     * f_19797_ value still equals the one recorded then.
     */
    private static boolean isInsideRightClickOf(LivingEntity entity) {
        Integer tick = RIGHT_CLICK_TICK.get();
        return tick != null && RIGHT_CLICK_PLAYER.get() == entity && tick.intValue() == entity.f_19797_;
    }

    /**
     * Collects the string keys of the map Curios returns for this stack and entity, minus the
     * generic slot; a result that is not a map gives an empty set.
     */
    private static Set<String> dedicatedSlotsFor(ItemStack stack, LivingEntity entity) throws Exception {
        Object result = apiGetItemStackSlots.invoke(null, stack, entity);
        Set<String> ids = new HashSet<>();
        if (result instanceof Map<?, ?> map) {
            for (Object key : map.keySet()) {
                if (key instanceof String id && !GENERIC_SLOT.equals(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    @Nullable
    private static Object resolveInventory(LivingEntity entity) throws Exception {
        Object result = apiGetCuriosInventory.invoke(null, entity);
        if (result instanceof LazyOptional<?> lazy) {
            return lazy.resolve().orElse(null);
        }
        return null;
    }

    /**
     * A slot type has room only if its handler exists, is visible and exposes an IItemHandler with
     * at least one empty slot that accepts this stack; a hidden or full type returns false.
     */
    private static boolean hasFreeSlot(Object inventory, String id, ItemStack stack) throws Exception {
        Object optional = handlerGetStacksHandler.invoke(inventory, id);
        if (!(optional instanceof Optional<?> opt) || opt.isEmpty()) {
            return false;
        }
        Object stacksHandler = opt.get();
        if (!Boolean.TRUE.equals(stacksIsVisible.invoke(stacksHandler))) {
            return false;
        }
        if (!(stacksGetStacks.invoke(stacksHandler) instanceof IItemHandler handler)) {
            return false;
        }
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (handler.getStackInSlot(slot).m_41619_() && handler.isItemValid(slot, stack)) {
                return true;
            }
        }
        return false;
    }
}
