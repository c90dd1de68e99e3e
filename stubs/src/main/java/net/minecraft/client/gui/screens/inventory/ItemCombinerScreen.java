// Stand-in for net.minecraft.client.gui.screens.inventory.ItemCombinerScreen (host API), written for this project.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class ItemCombinerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    public ItemCombinerScreen(T menu, Inventory inventory, Component title) { super(menu, inventory, title); }

    @Override protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Draws a flat grey fill where the game draws the menu's background texture.
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
    }
}
