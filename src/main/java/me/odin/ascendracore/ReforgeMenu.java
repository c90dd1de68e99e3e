/*
 * Holds the server and client state for the reforge screen. One gear slot and one stone slot sit
 * in a private two-slot container, followed by the player's 27 main slots and 9 hotbar slots. A
 * click on button id 0 is checked again with canReforge. An elemental stone then applies its
 * element, while a tiered stone runs ReforgeSystem.reforge. Either way one stone is used and sound
 * and particles play at the anvil. The access object ties the menu to the anvil block. It is used
 * to look up the anvil's position, keep the menu open only near that block, play the effects, and
 * return the inputs when the menu closes.
 */
package me.odin.ascendracore;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ReforgeMenu extends AbstractContainerMenu {
    /** Gear slot — accepts any {@link ReforgeSystem#isReforgeable reforgeable} item. */
    public static final int SLOT_GEAR = 0;
    /** Reforge-stone slot. */
    public static final int SLOT_STONE = 1;
    /** Sole client-to-server button id: consume the stone and reforge the gear. */
    public static final int REFORGE_BUTTON_ID = 0;

    /** Slot placement. */
    public static final int GEAR_SLOT_X = 52;
    public static final int GEAR_SLOT_Y = 34;
    public static final int STONE_SLOT_X = 106;
    public static final int STONE_SLOT_Y = 34;

    /**
     * Bound to the anvil on the server. The client constructor passes the unbound constant, so
     * position lookups fall back to their defaults there.
     */
    private final ContainerLevelAccess access;
    /**
     * Holds only the two inputs; its indices 0 and 1 match SLOT_GEAR and SLOT_STONE.
     */
    private final SimpleContainer inputs = new SimpleContainer(2);

    /** Client-side constructor. */
    public ReforgeMenu(int windowId, Inventory playerInventory) {
        this(windowId, playerInventory, ContainerLevelAccess.f_39287_);
    }

    /** The anvil this screen was opened from, or null when the access is unbound. */
    @Nullable
    public BlockPos getAnvilPos() {
        // Yields null when no position is bound.
        return access.m_39299_((level, pos) -> pos, null);
    }

    /** Server-side constructor, bound to the interacted anvil's level access. */
    public ReforgeMenu(int windowId, Inventory playerInventory, ContainerLevelAccess access) {
        super(ReforgeSystem.REFORGE_MENU.get(), windowId);
        this.access = access;

        // Slots are added in order, so gear is menu index 0 and stone is 1, and player slots start
        // at 2; m_7648_ relies on this layout.
        m_38897_(new Slot(inputs, SLOT_GEAR, GEAR_SLOT_X, GEAR_SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return ReforgeSystem.isReforgeable(stack);
            }

            @Override
            public int m_6641_() {
                // Limits the gear slot to a single item, so each click reforges exactly one piece.
                return 1;
            }
        });
        m_38897_(new Slot(inputs, SLOT_STONE, STONE_SLOT_X, STONE_SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Accepts both stone kinds; whether the elemental one fits the gear is decided
                // later, in canReforge.
                return stack.m_41720_() instanceof ReforgeSystem.ReforgeStoneItem
                        || stack.m_41720_() instanceof ReforgeSystem.ElementalStoneItem;
            }
        });

        // Player inventory (3x9) + hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices start at 9 after the hotbar. For example, row 1, col 2
                // uses inventory index 20, drawn at x 44, y 126. These become menu indices 2 to
                // 28.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9,
                        8 + col * 18, 108 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar inventory indices 0 to 8 become menu indices 29 to 37, drawn lower at y 166.
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, 166));
        }
    }

    public ItemStack getGear() {
        return inputs.m_8020_(SLOT_GEAR);
    }

    public ItemStack getStone() {
        return inputs.m_8020_(SLOT_STONE);
    }

    /** True when the loaded pair can be reforged right now. */
    public boolean canReforge() {
        ItemStack gear = getGear();
        ItemStack stone = getStone();
        if (gear.m_41619_() || stone.m_41619_() || !ReforgeSystem.isReforgeable(gear)) return false;
        // A tiered stone works on any reforgeable gear; an elemental stone also needs
        // isElementable.
        if (stone.m_41720_() instanceof ReforgeSystem.ReforgeStoneItem) return true;
        return stone.m_41720_() instanceof ReforgeSystem.ElementalStoneItem
                && ReforgeSystem.isElementable(gear);
    }

    @Override
    public boolean m_6366_(Player player, int buttonId) {
        // Checked again on the server, so a click without a valid pair changes nothing.
        if (buttonId != REFORGE_BUTTON_ID || !canReforge()) return false;
        ItemStack gear = getGear();
        ItemStack stone = getStone();

        // The elemental path ignores tiers and reports success without checking any result from
        // applyElement.
        if (stone.m_41720_() instanceof ReforgeSystem.ElementalStoneItem elemental) {
            String element = elemental.getElement();
            ReforgeSystem.applyElement(gear, element);
            stone.m_41774_(1);
            inputs.m_6596_();
            m_38946_();
            boolean fire = ReforgeSystem.ELEMENT_FIRE.equals(element);
            // Effects run only when the access is bound to an anvil position.
            access.m_39292_((level, pos) -> {
                level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.8f, 1.2f);
                // Fire and ice differ in sound and pitch (1.0 versus 1.5) as well as particle
                // type.
                level.m_5594_(null, pos, fire ? SoundEvents.f_11874_ : SoundEvents.f_11983_,
                        SoundSource.BLOCKS, 0.6f, fire ? 1.0f : 1.5f);
                if (level instanceof ServerLevel sl) {
                    sl.m_8767_(fire ? ParticleTypes.f_123744_ : ParticleTypes.f_175821_,
                            pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5,
                            18, 0.3, 0.2, 0.3, 0.06);
                }
            });
            return true;
        }

        // Reaching this line means canReforge accepted a stone that is not elemental, so it is the
        // tiered kind.
        int tier = ((ReforgeSystem.ReforgeStoneItem) stone.m_41720_()).getTier();
        // On failure, the stone is kept and nothing is broadcast.
        if (!ReforgeSystem.reforge(gear, tier, player.m_217043_())) return false;

        stone.m_41774_(1);
        inputs.m_6596_();
        m_38946_();

        access.m_39292_((level, pos) -> {
            level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.9f, 1.1f);
            // Pitch rises with tier: tier 2 gives 1.6 + 0.2 = 1.8.
            level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.BLOCKS, 0.4f, 1.6f + 0.1f * tier);
            if (level instanceof ServerLevel sl) {
                sl.m_8767_(KillParticles.KILL_SPARK.get(),
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5,
                        6 + 4 * tier, 0.25, 0.15, 0.25, 0.1);
            }
        });
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        // The copy keeps the count from before the move, for the comparison below and the return
        // value.
        ItemStack original = stack.m_41777_();

        // Index 0 or 1 is an input; the range 2 to 38 covers all 36 player slots.
        if (index < 2) {
            // Inputs back to the player inventory.
            if (!m_38903_(stack, 2, 38, true)) return ItemStack.f_41583_;
        } else if (ReforgeSystem.isReforgeable(stack)) {
            // Gear from the player's slots can go only to the gear slot, which holds one.
            if (!m_38903_(stack, SLOT_GEAR, SLOT_GEAR + 1, false)) return ItemStack.f_41583_;
        } else if (stack.m_41720_() instanceof ReforgeSystem.ReforgeStoneItem
                || stack.m_41720_() instanceof ReforgeSystem.ElementalStoneItem) {
            if (!m_38903_(stack, SLOT_STONE, SLOT_STONE + 1, false)) return ItemStack.f_41583_;
        } else {
            // Items that fit neither input stay where they are.
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // If nothing moved, empty is returned, signalling that the transfer is done.
        if (stack.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays valid while the block at the bound position still carries the checked tag
        // and the player is within 8 blocks of its centre (squared distance 64). An unbound access
        // counts as valid.
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_204336_(BlockTags.f_13033_)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0,
                true);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Only a bound access runs this, so the inputs are handed back to the player on the side
        // that owns the anvil.
        access.m_39292_((level, pos) -> m_150411_(player, inputs));
    }
}
