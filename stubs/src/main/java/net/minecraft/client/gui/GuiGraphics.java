// Stand-in for net.minecraft.client.gui.GuiGraphics (host API), written for this project.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /**
     * Strings, items and tooltips are only recorded in these lists, and fills are only counted,
     * where the game renders them.
     */
    public final List<String> drawn = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public final List<ItemStack> tooltips = new ArrayList<>();
    public int fills;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics() {}
    public GuiGraphics(Minecraft minecraft) {}

    public String text() { return String.join("\n", drawn); }
    public boolean contains(String part) { return drawn.stream().anyMatch(s -> s.contains(part)); }

    public PoseStack m_280168_() { return pose; }
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) { fills++; }
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}

    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        drawn.add(Font.plain(s));
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) {
        return m_280056_(font, c == null ? "" : c.getString(), x, y, color, shadow);
    }

    public int m_280430_(Font font, Component c, int x, int y, int color) { return m_280614_(font, c, x, y, color, false); }

    public void m_280137_(Font font, String s, int centerX, int y, int color) {
        m_280056_(font, s, centerX - font.m_92895_(s) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component c, int centerX, int y, int color) {
        m_280137_(font, c == null ? "" : c.getString(), centerX, y, color);
    }

    public void m_280480_(ItemStack stack, int x, int y) { items.add(stack); }
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) { tooltips.add(stack); }
}
