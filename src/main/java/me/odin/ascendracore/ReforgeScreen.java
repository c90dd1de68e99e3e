/*
 * Draws a client-side reforge panel for ReforgeMenu entirely from filled rectangles and text, and
 * turns left clicks into requests. Each frame the render method draws the background layer first:
 * frame, corner brackets, input slot frames, badges under the gear and stone slots, and the
 * inventory slot grid. It then draws the tab strip above the panel, the action button and a hint
 * line. Button and tab hit tests use the same position helpers as the drawing, so a control's
 * visible area and its clickable area stay identical. The menu's canReforge drives the pulsing
 * slot frames, the button's enabled look, the hint choice and whether a click is sent.
 */
package me.odin.ascendracore;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Reforge panel, shown as a second tab next to the anvil. The "Anvil" tab on
 * the left switches back. All visuals are code-drawn.
 */
@OnlyIn(Dist.CLIENT)
public class ReforgeScreen extends AbstractContainerScreen<ReforgeMenu> {

    /**
     * Button size in pixels, shared by the drawing code and the click test in the mouse handler.
     */
    private static final int BTN_W = 116;
    private static final int BTN_H = 20;

    // Top offset of the reforge button inside the panel.
    private static final int BTN_Y = 74;

    /**
     * Sets up a 176 by 190 panel. The last assignment places the inventory label at 190 - 94 = 96,
     * just above the inventory grid that starts at y 108.
     */
    public ReforgeScreen(ReforgeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 190;
        this.f_97730_ = 8;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Later calls paint over earlier ones, so the custom tabs, button and hint follow the
        // superclass render, and the final call on the mouse position comes last so nothing covers
        // it.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        drawTabs(g, mouseX, mouseY);
        drawReforgeButton(g, mouseX, mouseY);
        drawHint(g);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        long time = System.currentTimeMillis();
        // Alpha swings between 110 and 190 over about 6.9 seconds (2π × 1100 ms). At sin = 1 it is
        // 190, giving the rim colour 0xBE8F6C34.
        int glowAlpha = 150 + (int) (Math.sin(time / 1100.0) * 40);
        int glow = (glowAlpha << 24) | 0x8F6C34;

        // Rectangles are layered from the outside in: a one-pixel glowing rim outside the panel
        // bounds, the dark body, an inset fill, a 17-pixel header band, and two faint lines at the
        // header's top and bottom.
        g.m_280509_(x - 1, y - 1, x + f_97726_ + 1, y + f_97727_ + 1, glow);
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xF0140B04);
        g.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + f_97727_ - 1, 0xFF1C1006);
        g.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + 17, 0xFF241305);
        g.m_280509_(x + 12, y + 1, x + f_97726_ - 12, y + 2, 0x40D4A850);
        g.m_280509_(x + 8, y + 17, x + f_97726_ - 8, y + 18, 0x50A07840);

        // Each call passes signs that point the bracket arms toward the panel interior, so one
        // helper serves all four corners.
        drawCorner(g, x + 4, y + 4, 1, 1);
        drawCorner(g, x + f_97726_ - 5, y + 4, -1, 1);
        drawCorner(g, x + 4, y + f_97727_ - 5, 1, -1);
        drawCorner(g, x + f_97726_ - 5, y + f_97727_ - 5, -1, -1);

        boolean ready = this.f_97732_.canReforge();
        // Gear and stone slot frames, with a "+" between them.
        drawInputSlot(g, x + ReforgeMenu.GEAR_SLOT_X, y + ReforgeMenu.GEAR_SLOT_Y, ready, time);
        drawInputSlot(g, x + ReforgeMenu.STONE_SLOT_X, y + ReforgeMenu.STONE_SLOT_Y, ready, time);
        // x + 88 is the horizontal middle of the 176-pixel panel.
        g.m_280137_(this.f_96547_, "+", x + 88, y + 34 + 5, 0xFF8A7050);

        // Star badges under each item slot.
        ItemStack gear = this.f_97732_.getGear();
        // Stars go 21 pixels below the gear slot, centred at slot x + 8. The null check covers
        // gear that has no tag data.
        if (!gear.m_41619_() && gear.m_41783_() != null
                && gear.m_41783_().m_128441_(ReforgeSystem.TAG_REFORGE_TIER)) {
            drawTierStars(g, x + ReforgeMenu.GEAR_SLOT_X + 8, y + ReforgeMenu.GEAR_SLOT_Y + 21, gear.m_41783_().m_128451_(ReforgeSystem.TAG_REFORGE_TIER));
        }
        ItemStack stone = this.f_97732_.getStone();
        // Reforge stone shows its tier, elemental stone its element.
        if (stone.m_41720_() instanceof ReforgeSystem.ReforgeStoneItem reforgeStone) {
            drawTierStars(g, x + ReforgeMenu.STONE_SLOT_X + 8, y + ReforgeMenu.STONE_SLOT_Y + 21, reforgeStone.getTier());
        } else if (stone.m_41720_() instanceof ReforgeSystem.ElementalStoneItem elemStone) {
            // Any element other than the fire constant is drawn as ice, in both symbol and colour.
            boolean fire = ReforgeSystem.ELEMENT_FIRE.equals(elemStone.getElement());
            drawSmallCentered(g, fire ? "✦" : "❄", x + ReforgeMenu.STONE_SLOT_X + 8, y + ReforgeMenu.STONE_SLOT_Y + 21, fire ? 0xFFFF6A4A : 0xFF8AE6FF);
        }
        // Show the gear's current element, only when it has no reforge-tier badge in that slot.
        if (!gear.m_41619_()) {
            String element = ReforgeSystem.getElement(gear);
            // The element mark is skipped when a tier tag is present, because the stars already
            // occupy the same spot. An empty element string means the gear has no element.
            if (!element.isEmpty() && (gear.m_41783_() == null || !gear.m_41783_().m_128441_(ReforgeSystem.TAG_REFORGE_TIER))) {
                boolean fire = ReforgeSystem.ELEMENT_FIRE.equals(element);
                drawSmallCentered(g, fire ? "✦" : "❄", x + ReforgeMenu.GEAR_SLOT_X + 8, y + ReforgeMenu.GEAR_SLOT_Y + 21, fire ? 0xFFFF6A4A : 0xFF8AE6FF);
            }
        }

        // Three rows of nine slots at an 18-pixel pitch starting at y 108. Each frame is drawn one
        // pixel up and left, so the 18-pixel frame surrounds its 16-pixel item.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(g, x + 8 + col * 18 - 1, y + 108 + row * 18 - 1);
            }
        }
        // The hotbar row sits at y 166, which is 58 below the first row: 36 for two more rows plus
        // a 4-pixel gap.
        for (int col = 0; col < 9; col++) {
            drawSlot(g, x + 8 + col * 18 - 1, y + 108 + 58 - 1);
        }
    }

    private void drawSlot(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 18, y + 18, 0xFF3A2A14);
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF0E0803);
    }

    /**
     * When ready, the frame alpha pulses between 95 and 205 about every 1.9 seconds; otherwise the
     * frame is a fixed opaque brown. The three nested rectangles form a 2-pixel ring, a border and
     * the 18-pixel slot body.
     */
    private void drawInputSlot(GuiGraphics g, int slotX, int slotY, boolean ready, long time) {
        int frameColor = 0xFF6A4B20;
        if (ready) {
            int pulse = 150 + (int) (Math.sin(time / 300.0) * 55);
            frameColor = (pulse << 24) | 0xD6A538;
        }
        g.m_280509_(slotX - 2, slotY - 2, slotX + 20, slotY + 20, frameColor);
        g.m_280509_(slotX - 1, slotY - 1, slotX + 19, slotY + 19, 0xFF3A2A14);
        g.m_280509_(slotX, slotY, slotX + 18, slotY + 18, 0xFF0E0803);
    }

    private void drawCorner(GuiGraphics g, int x, int y, int dx, int dy) {
        // Each arm spans 7 pixels (x to x + 6 inclusive). Min and max reorder the ends for
        // negative directions so the width stays positive; for example x = 171 with dx = -1 fills
        // 165 to 172.
        g.m_280509_(Math.min(x, x + dx * 6), y, Math.max(x, x + dx * 6) + 1, y + 1, 0x60D4A850);
        g.m_280509_(x, Math.min(y, y + dy * 6), x + 1, Math.max(y, y + dy * 6) + 1, 0x60D4A850);
    }

    /** Draws up to three "✦" just below an item slot, colored by tier. */
    private void drawTierStars(GuiGraphics g, int centerX, int y, int tier) {
        // Non-positive tiers draw nothing.
        if (tier <= 0) {
            return;
        }
        // The star count is capped at three, but the colour lookup uses the uncapped tier.
        String stars = "✦".repeat(Math.min(tier, 3));
        // If the lookup gives null, a gold fallback is used. OR-ing with 0xFF000000 forces full
        // opacity either way.
        Integer tierRgb = ReforgeSystem.tierColor(tier).m_126665_();
        drawSmallCentered(g, stars, centerX, y, 0xFF000000 | (tierRgb != null ? tierRgb : 0xC8A860));
    }

    /** Draws text at ~0.72x scale, centered horizontally on {@code centerX}. */
    private void drawSmallCentered(GuiGraphics g, String text, int centerX, int y, int color) {
        // Push and pop confine the translate and scale to this text. Width is measured unscaled
        // and then scaled to centre it: a 30-pixel string becomes 21.6 wide and starts 10.8 left
        // of centerX.
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        float scale = 0.72f;
        float w = this.f_96547_.m_92895_(text) * scale;
        pose.m_252880_(centerX - w / 2f, y, 0.0f);
        pose.m_85841_(scale, scale, 1.0f);
        g.m_280056_(this.f_96547_, text, 0, 0, color, false);
        pose.m_85849_();
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel origin. The diamonds are offset by half the
        // measured title width: 12 pixels before the title's left edge and 7 after its right edge.
        int titleWidth = this.f_96547_.m_92852_(this.f_96539_);
        int centerX = this.f_97726_ / 2;
        g.m_280653_(this.f_96547_, this.f_96539_, centerX, 5, 0xFFE2C87A);
        g.m_280056_(this.f_96547_, "◆", centerX - titleWidth / 2 - 12, 5, 0x806A4B20, false);
        g.m_280056_(this.f_96547_, "◆", centerX + titleWidth / 2 + 7, 5, 0x806A4B20, false);
        // The inventory label uses the offsets set in the constructor, (8, 96).
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x8A7050, false);
    }

    // ---- Tabs: Anvil on the left, Reforge active ----

    private static final int TAB_W = 62;
    private static final int TAB_H = 15;

    /**
     * Tabs sit one pixel above the panel's top edge. The active tab is drawn 2 pixels taller, so
     * it reaches down over that gap into the panel border.
     */
    private int tabY() {
        return this.f_97736_ - TAB_H - 1;
    }

    private int anvilTabX() {
        return this.f_97735_;
    }

    /**
     * The Reforge tab follows the Anvil tab with a 4-pixel gap.
     */
    private int reforgeTabX() {
        return this.f_97735_ + TAB_W + 4;
    }

    private void drawTabs(GuiGraphics g, int mouseX, int mouseY) {
        drawTab(g, anvilTabX(), tabY(), "Anvil", false, isOver(mouseX, mouseY, anvilTabX(), tabY(), TAB_W, TAB_H));
        // Only the Anvil tab reacts to hover and clicks; the Reforge tab is always drawn active
        // and is never hit-tested.
        drawTab(g, reforgeTabX(), tabY(), "⚒ Reforge", true, false);
    }

    private void drawTab(GuiGraphics g, int x, int y, String label, boolean active, boolean hovered) {
        int border = active ? 0xFFB08030 : (hovered ? 0xFF8F6C34 : 0xFF5A3F1A);
        int fill = active ? 0xFF241305 : (hovered ? 0xFF1C1006 : 0xFF120A04);
        g.m_280509_(x, y, x + TAB_W, y + TAB_H + (active ? 2 : 0), border);
        g.m_280509_(x + 1, y + 1, x + TAB_W - 1, y + TAB_H + (active ? 2 : 0), fill);
        int color = active ? 0xFFE2C87A : (hovered ? 0xFFC8A860 : 0xFF8A7050);
        g.m_280137_(this.f_96547_, label, x + TAB_W / 2, y + 4, color);
    }

    private int buttonX() {
        // Centres the 116-pixel button: (176 - 116) / 2 = 30 pixels from the panel's left edge.
        return this.f_97735_ + (this.f_97726_ - BTN_W) / 2;
    }

    private int buttonY() {
        return this.f_97736_ + BTN_Y;
    }

    private void drawReforgeButton(GuiGraphics g, int mouseX, int mouseY) {
        boolean enabled = this.f_97732_.canReforge();
        boolean hovered = isOver(mouseX, mouseY, buttonX(), buttonY(), BTN_W, BTN_H);
        long time = System.currentTimeMillis();
        int x = buttonX();
        int y = buttonY();

        if (enabled) {
            // The halo alpha is (9 ± 6) + 8, so it ranges from 11 to 23, giving a faint glow 2
            // pixels around the enabled button.
            int glowAlpha = 9 + (int) (Math.sin(time / 340.0) * 6);
            g.m_280509_(x - 2, y - 2, x + BTN_W + 2, y + BTN_H + 2, (glowAlpha + 8) << 24 | 0xC88424);
        }

        // Colours are picked for three states: disabled, hovered and idle-enabled. Hover has no
        // effect while disabled.
        int outer = !enabled ? 0x50483A24 : (hovered ? 0xFFD6A538 : 0xC28F4F16);
        int top = !enabled ? 0x60301810 : (hovered ? 0xF03A1B08 : 0xC22A1306);
        int bottom = !enabled ? 0x50201008 : (hovered ? 0xE0220D04 : 0xB2180903);

        g.m_280509_(x, y, x + BTN_W, y + BTN_H, outer);
        // Splitting at the vertical middle (10 pixels) gives the upper and lower halves two
        // different shades.
        int mid = y + BTN_H / 2;
        g.m_280509_(x + 1, y + 1, x + BTN_W - 1, mid, top);
        g.m_280509_(x + 1, mid, x + BTN_W - 1, y + BTN_H - 1, bottom);

        // The label follows the stone type rather than readiness, so "Infuse" also shows on a
        // disabled button.
        boolean isElemental = this.f_97732_.getStone().m_41720_() instanceof ReforgeSystem.ElementalStoneItem;
        String label = isElemental ? "✦ Infuse" : "⚒ Reforge";
        int color = !enabled ? 0xFF5F5038 : (hovered ? 0xFFFFF4CF : 0xFFE3BC73);
        g.m_280137_(this.f_96547_, label, x + BTN_W / 2, y + 6, color);
    }

    private void drawHint(GuiGraphics g) {
        ItemStack stone = this.f_97732_.getStone();
        String hint;
        int color;

        // Cases are checked in order: a ready reforge stone, a ready elemental stone, an elemental
        // stone that is not ready (melee-only message), and otherwise the generic prompt.
        if (this.f_97732_.canReforge() && stone.m_41720_() instanceof ReforgeSystem.ReforgeStoneItem reforgeStone) {
            int tier = reforgeStone.getTier();
            // Repair is 35% per tier below 3, so tier 1 says 35% and tier 2 says 70%. Tier 3 or
            // more says "all" and adds the high-roll note.
            hint = "Rerolls " + ReforgeSystem.rollsForTier(tier) + " bonuses · repairs "
                    + (tier >= 3 ? "all" : (35 * tier) + "%") + " durability"
                    + (tier >= 3 ? " · high rolls only" : "");
            color = tier >= 3 ? 0xFFE0A8FF : 0xFFC8A860;
        } else if (this.f_97732_.canReforge() && stone.m_41720_() instanceof ReforgeSystem.ElementalStoneItem elemStone) {
            boolean fire = ReforgeSystem.ELEMENT_FIRE.equals(elemStone.getElement());
            hint = fire ? "Infuses with Fire · hits set enemies ablaze" : "Infuses with Ice · hits freeze enemies";
            color = fire ? 0xFFFF8A5A : 0xFF9AE8FF;
        } else if (stone.m_41720_() instanceof ReforgeSystem.ElementalStoneItem) {
            hint = "Infusions only work on melee weapons";
            color = 0xFF8A7050;
        } else {
            hint = "Insert gear and a reforge or elemental stone";
            color = 0xFF8A7050;
        }

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        float scale = 0.72f;
        float w = this.f_96547_.m_92895_(hint) * scale;
        // Uses the same scaled centring as drawSmallCentered, placed 10 pixels above the button's
        // top edge.
        pose.m_252880_(this.f_97735_ + this.f_97726_ / 2f - w / 2f, this.f_97736_ + BTN_Y - 10, 0.0f);
        pose.m_85841_(scale, scale, 1.0f);
        g.m_280056_(this.f_96547_, hint, 0, 0, color, false);
        pose.m_85849_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here. A reforge click sends the menu's container id with
        // REFORGE_BUTTON_ID via mc.f_91072_ when that field is set, and the click is consumed
        // either way. Other buttons and misses fall through to super.
        if (button == 0) {
            if (isOver(mouseX, mouseY, buttonX(), buttonY(), BTN_W, BTN_H) && this.f_97732_.canReforge()) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91072_ != null) {
                    mc.f_91072_.m_105208_(this.f_97732_.f_38840_, ReforgeMenu.REFORGE_BUTTON_ID);
                }
                return true;
            }
            if (isOver(mouseX, mouseY, anvilTabX(), tabY(), TAB_W, TAB_H)) {
                // Switching to the anvil is requested from the server by packet rather than done
                // locally.
                Ascendracore.CHANNEL.sendToServer(new SwitchAnvilTabC2SPacket(false));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private static boolean isOver(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Bounds are half-open: the right and bottom edges are excluded, matching the exclusive
        // ends of the filled rectangles.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
