// Stand-in for net.minecraft.client.gui.screens.Screen (host API), written for this project.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected Minecraft f_96541_;
    public final List<Renderable> renderables = new ArrayList<>();
    public final List<GuiEventListener> children = new ArrayList<>();
    public boolean removed;

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component m_96636_() { return f_96539_; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        removed = false;
        m_169413_();
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children, this::addListener, this::removeListener))) {
            m_7856_();
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addListener, this::removeListener));
        }
    }

    private void addListener(GuiEventListener l) {
        if (l instanceof Renderable r) renderables.add(r);
        children.add(l);
    }

    private void removeListener(GuiEventListener l) {
        renderables.remove(l);
        children.remove(l);
    }

    protected void m_7856_() {}

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener> T m_7787_(T widget) { children.add(widget); return widget; }

    protected void m_169413_() { renderables.clear(); children.clear(); }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    public void m_86600_() {}
    public boolean m_7043_() { return true; }
    public boolean m_6913_() { return true; }
    public void m_7861_() { removed = true; }

    protected Minecraft minecraft() { return f_96541_ != null ? f_96541_ : Minecraft.m_91087_(); }

    public void m_7379_() { minecraft().m_91152_(null); }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only the escape key is handled here, while the game's screen also moves focus with tab
        // and passes keys to the focused widget.
        if (keyCode == 256 && m_6913_()) { m_7379_(); return true; }
        return false;
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The first child that accepts the click ends the loop here, and focus and dragging are
        // never set, unlike the game's screen.
        for (GuiEventListener l : List.copyOf(children)) if (l.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener l : List.copyOf(children)) if (l.m_5953_(mouseX, mouseY) && l.m_6050_(mouseX, mouseY, delta)) return true;
        return false;
    }
}
