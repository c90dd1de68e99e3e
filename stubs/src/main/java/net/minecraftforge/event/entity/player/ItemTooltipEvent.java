// Stand-in for net.minecraftforge.event.entity.player.ItemTooltipEvent (host API), written for this project.
package net.minecraftforge.event.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;
    private final @Nullable TooltipFlag flags;

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> list) { this(itemStack, player, list, null); }

    public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> list, @Nullable TooltipFlag flags) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = list;
        this.flags = flags;
    }

    public @Nullable TooltipFlag getFlags() { return flags; }

    public ItemStack getItemStack() { return itemStack; }

    public List<Component> getToolTip() { return toolTip; }
}
