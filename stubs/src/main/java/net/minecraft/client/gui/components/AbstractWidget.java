// Stand-in for net.minecraft.client.gui.components.AbstractWidget (host API), written for this project.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public boolean active = true;
    public boolean visible = true;
    protected int x, y, width, height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }

    public abstract void onClick(double mouseX, double mouseY);

    @Override public boolean m_5953_(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override public boolean m_6375_(double mx, double my, int button) {
        if (!active || button != 0 || !m_5953_(mx, my)) return false;
        // No click sound plays before onClick here, while the game plays one.
        onClick(mx, my);
        return true;
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        g.m_280509_(x, y, x + width, y + height, 0xFF555555);
        g.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }
}
