/*
 * Gates item use behind player stats: a static table maps item registry ids to a required stat
 * level, and items whose holder's stat is below that level are blocked. register fills the table,
 * and isLockedFor and getRequirement look items up in it by registry key. Every server tick,
 * purgeLockedItems sweeps such items out of the inventory and drops them. The event handlers
 * cancel pickup, right-clicks and attacks with them, and the client tooltip handler shows the
 * requirement. Chat warnings go through notifyLocked, which stores its last send time in the
 * player's persistent data to limit how often they appear.
 */
package me.odin.ascendracore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stat-gated locking for items.
 */
@Mod.EventBusSubscriber(modid = "ascendracore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ItemStatLockHandler {

    /**
     * Each constant supplies its own getValue, reading one field from
     * Ascendracore.getStats(player); displayName is the text used in chat warnings and tooltips.
     */
    public enum StatType {
        VITALITY("Vitality") {
            @Override public int getValue(Player player) { return Ascendracore.getStats(player).getKraft(); }
        },
        STRENGTH("Strength") {
            @Override public int getValue(Player player) { return Ascendracore.getStats(player).getStaerke(); }
        },
        ARMOR("Armor") {
            @Override public int getValue(Player player) { return Ascendracore.getStats(player).getRuestung(); }
        },
        INTELLIGENCE("Intelligence") {
            @Override public int getValue(Player player) { return Ascendracore.getStats(player).getIntelligenz(); }
        },
        AGILITY("Agility") {
            @Override public int getValue(Player player) { return Ascendracore.getStats(player).getAgility(); }
        },
        MIND("Mind") {
            @Override public int getValue(Player player) { return Ascendracore.getStats(player).getMind(); }
        };

        public final String displayName;
        StatType(String displayName) { this.displayName = displayName; }

        public abstract int getValue(Player player);
    }

    /**
     * Lock rule for one item id; requiredValue is at least 1 when created through register.
     */
    public record LockRequirement(StatType statType, int requiredValue) {}

    /**
     * Shared by the server-side handlers and the client tooltip handler; filled only through
     * register and keyed by item registry id.
     */
    private static final Map<ResourceLocation, LockRequirement> LOCKS = new HashMap<>();

    /**
     * Persistent-data key holding the game time of the last lock warning sent to a player.
     */
    private static final String MSG_COOLDOWN_TAG = "ascendracore_item_lock_msg_time";

    /**
     * Registering the same id again replaces the earlier requirement, and a requiredValue of 0 or
     * below is stored as 1. If m_135820_ yields null, the call does nothing.
     */
    public static void register(String itemId, StatType statType, int requiredValue) {
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        if (id == null) return;
        LOCKS.put(id, new LockRequirement(statType, Math.max(1, requiredValue)));
    }

    /**
     * Locked means the stat is strictly below the requirement: with STRENGTH 10 required, a value
     * of 9 is locked and 10 is not. Items with no registry key or no entry are never locked.
     */
    public static boolean isLockedFor(Player player, ItemStack stack) {
        if (player == null || stack.m_41619_()) return false;

        var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return false;

        LockRequirement req = LOCKS.get(id);
        if (req == null) return false;

        return req.statType.getValue(player) < req.requiredValue;
    }

    /**
     * Returns null for stacks skipped by m_41619_ and for items that have no registry key or no
     * entry.
     */
    public static LockRequirement getRequirement(ItemStack stack) {
        if (stack.m_41619_()) return null;
        var id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return null;
        return LOCKS.get(id);
    }

    /**
     * Sends at most one warning per 20 ticks. With a last send at 990, a call at 1000 is dropped
     * (10 < 20) and one at 1010 goes out. Because the time is saved only after a message is sent,
     * several locked items purged in one tick produce a single warning.
     */
    private static void notifyLocked(ServerPlayer player, ItemStack stack) {
        long now = player.m_9236_().m_46467_();
        long last = player.getPersistentData().m_128454_(MSG_COOLDOWN_TAG);
        if (now - last < 20L) return;

        LockRequirement req = getRequirement(stack);
        if (req == null) return;

        player.m_213846_(Component.m_237113_("Locked: requires " + req.statType.displayName + " " + req.requiredValue)
            .m_130940_(ChatFormatting.DARK_RED));

        player.getPersistentData().m_128356_(MSG_COOLDOWN_TAG, now);
    }

    /**
     * Stacks for which m_41619_ is true are skipped; otherwise the m_41777_ result is handed to
     * m_36176_ with false.
     */
    private static void dropStack(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) return;
        player.m_36176_(stack.m_41777_(), false);
    }

    /**
     * Players for which m_7500_ or m_5833_ is true are left untouched. For each locked stack, the
     * slot is set to ItemStack.f_41583_ before the saved stack is dropped and reported.
     */
    private static void purgeLockedItems(ServerPlayer player) {
        if (player == null || player.m_7500_() || player.m_5833_()) return;

        Inventory inv = player.m_150109_();
        boolean changed = false;

        // Main inventory
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack stack = inv.f_35974_.get(i);
            if (stack.m_41619_()) continue;
            if (isLockedFor(player, stack)) {
                ItemStack copy = stack.m_41777_();
                inv.f_35974_.set(i, ItemStack.f_41583_);
                dropStack(player, copy);
                notifyLocked(player, copy);
                changed = true;
            }
        }

        // Armor
        for (int i = 0; i < inv.f_35975_.size(); i++) {
            ItemStack stack = inv.f_35975_.get(i);
            if (stack.m_41619_()) continue;
            if (isLockedFor(player, stack)) {
                ItemStack copy = stack.m_41777_();
                inv.f_35975_.set(i, ItemStack.f_41583_);
                dropStack(player, copy);
                notifyLocked(player, copy);
                changed = true;
            }
        }

        // Offhand
        for (int i = 0; i < inv.f_35976_.size(); i++) {
            ItemStack stack = inv.f_35976_.get(i);
            if (stack.m_41619_()) continue;
            if (isLockedFor(player, stack)) {
                ItemStack copy = stack.m_41777_();
                inv.f_35976_.set(i, ItemStack.f_41583_);
                dropStack(player, copy);
                notifyLocked(player, copy);
                changed = true;
            }
        }

        // Item held on the cursor
        ItemStack carried = player.f_36096_.m_142621_();
        if (!carried.m_41619_() && isLockedFor(player, carried)) {
            ItemStack copy = carried.m_41777_();
            player.f_36096_.m_142503_(ItemStack.f_41583_);
            dropStack(player, copy);
            notifyLocked(player, copy);
            changed = true;
        }

        // The two menus get m_38946_ only when at least one stack was removed in this sweep.
        if (changed) {
            player.f_36095_.m_38946_();
            player.f_36096_.m_38946_();
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Limiting the sweep to the END phase and to ServerPlayer runs it once per tick, and only
        // on the server.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player instanceof ServerPlayer sp) {
            purgeLockedItems(sp);
        }
    }

    /**
     * The pickup is cancelled on any side, but the warning goes out only for a ServerPlayer, since
     * notifyLocked needs one.
     */
    @SubscribeEvent
    public static void onPickup(EntityItemPickupEvent event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItem().m_32055_();
        if (isLockedFor(player, stack)) {
            event.setCanceled(true);
            if (player instanceof ServerPlayer sp) {
                notifyLocked(sp, stack);
            }
        }
    }

    /**
     * Blocks using the stack from the event; the warning follows the same ServerPlayer rule as
     * pickup.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        if (isLockedFor(player, stack)) {
            event.setCanceled(true);
            if (player instanceof ServerPlayer sp) {
                notifyLocked(sp, stack);
            }
        }
    }

    /**
     * Same check as onRightClickItem, applied to clicks on blocks.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        if (isLockedFor(player, stack)) {
            event.setCanceled(true);
            if (player instanceof ServerPlayer sp) {
                notifyLocked(sp, stack);
            }
        }
    }

    /**
     * Checks the m_21205_ stack rather than a stack from the event.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        ItemStack held = player.m_21205_();
        if (isLockedFor(player, held)) {
            event.setCanceled(true);
            if (player instanceof ServerPlayer sp) {
                notifyLocked(sp, held);
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "ascendracore", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientTooltipHandler {

        @SubscribeEvent
        public static void onTooltip(ItemTooltipEvent event) {
            Player player = event.getEntity();
            ItemStack stack = event.getItemStack();

            LockRequirement req = getRequirement(stack);
            if (req == null) return;

            // With no player, have stays 0 and the item is shown as locked.
            int have = player != null ? req.statType.getValue(player) : 0;
            boolean locked = player == null || have < req.requiredValue;

            // Lines are appended after the existing tooltip: dark red "Locked" and the requirement
            // when locked, otherwise just the requirement in dark gray.
            List<Component> tip = event.getToolTip();
            tip.add(Component.m_237119_());

            if (locked) {
                tip.add(Component.m_237113_("Locked").m_130940_(ChatFormatting.DARK_RED));
                tip.add(Component.m_237113_(req.statType.displayName + " Required: " + req.requiredValue)
                    .m_130940_(ChatFormatting.DARK_RED));
            } else {
                tip.add(Component.m_237113_(req.statType.displayName + " Required: " + req.requiredValue)
                    .m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
    }
}
