// Stand-in for net.minecraft.client.gui.screens.inventory.AnvilScreen (host API), written for this project.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;

public class AnvilScreen extends ItemCombinerScreen<AnvilMenu> {
    public AnvilScreen(AnvilMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }
}
