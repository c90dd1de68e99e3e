/*
 * Adds client-side touches for reforging. When an anvil screen opens, a gold "Reforge" button is
 * placed above its panel. Clicking it sends SwitchAnvilTabC2SPacket(true) to the server. Every
 * item tooltip is also checked for the reforge tier and element tags stored on the stack. Matching
 * lines are inserted right after the first tooltip line, with the tier line first and the element
 * line after it.
 */
package me.odin.ascendracore;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Screen + tooltip wiring for the anvil reforge upgrade:
 *   - A "Reforge" button on the vanilla {@link AnvilScreen} asks the server to switch
 *     tabs via {@link SwitchAnvilTabC2SPacket}.
 *   - Reforged gear shows its tier + element just under the item name in its tooltip.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "ascendracore", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ReforgeClientHandler {

    private ReforgeClientHandler() {}

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Other screens get no button.
        if (!(event.getScreen() instanceof AnvilScreen anvil)) return;
        // Tab sits flush-right, just above the anvil panel's top edge.
        int x = anvil.getGuiLeft() + anvil.getXSize() - 62;
        // The button is 16 high and sits 17 above the panel top, leaving a one-pixel gap; its
        // width of 62 matches the x offset, so its right edge lines up with the panel's.
        int y = anvil.getGuiTop() - 17;
        // The button only sends the packet; any tab switch is left to the server's reply.
        event.addListener(Button.m_253074_(
                Component.m_237113_("⚒ Reforge").m_130940_(ChatFormatting.GOLD),
                button -> Ascendracore.CHANNEL.sendToServer(new SwitchAnvilTabC2SPacket(true))
        ).m_252987_(x, y, 62, 16).m_253136_());
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        CompoundTag tag = stack.m_41783_();
        // Stacks without a tag get no extra lines.
        if (tag == null) return;
        List<Component> tip = event.getToolTip();
        int insertAt = Math.min(1, tip.size()); // just under the item name

        // A missing tier key counts as 0, which adds no line.
        int tier = tag.m_128441_(ReforgeSystem.TAG_REFORGE_TIER) ? tag.m_128451_(ReforgeSystem.TAG_REFORGE_TIER) : 0;
        if (tier > 0) {
            // The star count is capped at three, so tier 5 shows "✦✦✦", the same as tier 3.
            tip.add(insertAt, Component.m_237113_("⚒ ").m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_("Reforged ").m_130940_(ReforgeSystem.tierColor(tier)))
                    .m_7220_(Component.m_237113_("✦".repeat(Math.min(tier, 3)))
                            .m_130944_(ReforgeSystem.tierColor(tier), ChatFormatting.BOLD)));
            // Moves the insertion point past the tier line so the element line goes below it; the
            // min keeps the index within the list.
            insertAt = Math.min(insertAt + 1, tip.size());
        }

        String element = tag.m_128461_(ReforgeSystem.TAG_ELEMENT);
        if (!element.isEmpty()) {
            // Any non-empty element other than the fire value is shown as icy.
            boolean fire = ReforgeSystem.ELEMENT_FIRE.equals(element);
            tip.add(insertAt, Component.m_237113_(fire ? "✦ " : "❄ ")
                    .m_130940_(ReforgeSystem.elementColor(element))
                    .m_7220_(Component.m_237113_(fire ? "Fiery" : "Icy")
                            .m_130944_(ReforgeSystem.elementColor(element), ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_(fire ? " · hits set enemies ablaze" : " · hits freeze enemies")
                            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)));
        }
    }
}
