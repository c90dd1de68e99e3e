package me.odin.ascendracore.fix;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Clears an empty tag from a non-empty stack, unless the stack's item reports that it overrides
 * its tag handling, in which case the tag is left as it is.
 */
public final class AscendraItemStackFix {
    private AscendraItemStackFix() {
    }

    /**
     * A null stack does nothing. Only a tag that exists and reports empty is removed, and a
     * missing tag stays null.
     */
    public static void fixEmptyTag(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return;
        }

        if (stack.m_41720_().m_41465_()) {
            return;
        }

        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128456_()) {
            stack.m_41751_(null);
        }
    }
}
