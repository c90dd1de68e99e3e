// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (host API), written for this project.
package net.minecraft.client.gui.screens.inventory;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.server.ServerLifecycleHooks;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_ = 166 - 94;
    protected final T f_97732_;
    protected int f_97735_;
    protected int f_97736_;
    protected final Component f_169604_;
    protected final Inventory playerInventory;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventory = playerInventory;
        this.f_169604_ = Component.m_237115_("container.inventory");
    }

    @Override protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    /**
     * Slots, the carried item and hovered tooltips are not drawn here, unlike the game's container
     * screen.
     */
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
    }

    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    /**
     * Empty here, while the game draws the tooltip of the hovered slot's item.
     */
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {}

    @Override public void m_7379_() {
        // The close is queued straight onto the integrated server when one is running, instead of
        // going out as a packet as in the game.
        Minecraft mc = minecraft();
        if (mc.f_91074_ != null) {
            int id = f_97732_.f_38840_;
            UUID uuid = mc.f_91074_.m_20148_();
            mc.f_91074_.f_36096_ = mc.f_91074_.f_36095_;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) server.execute(() -> {
                ServerPlayer sp = server.m_6846_().m_11259_(uuid);
                if (sp != null && sp.f_36096_.f_38840_ == id) sp.m_6915_();
            });
        }
        super.m_7379_();
    }

    @Override public T m_6262_() { return f_97732_; }

    public int getGuiLeft() { return f_97735_; }
    public int getGuiTop() { return f_97736_; }
    public int getXSize() { return f_97726_; }
    public int getYSize() { return f_97727_; }
}
