/*
 * Draws a scaled, animated shop panel over ItemShopConfig.SHOP_ITEMS and sends a purchase for a
 * clicked row the player can afford. The layout code in m_7856_ derives uiScale from the screen
 * size and rebuilds the per-slot buy hitboxes. Every drawing helper then places itself through s,
 * sx and sy on a 430 by 298 base grid. Rendering, tooltips and clicks all turn a visible slot into
 * a list index as slot plus scrollOffset. displayStacks is built once in the constructor, in the
 * same order as the entry list, so a given index names one entry in both lists.
 */
package me.odin.ascendracore;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/**
 * Client screen listing the ItemShopConfig entries, ten rows at a time, each with
 * an icon, name, count, price and a Buy button. Purchases are sent to the server
 * as a PacketBuyShopItem; the coin total is read from the PlayerStats capability.
 */
public class ItemShopScreen extends Screen {

    // ── Panel dimensions ────────────────────────────────────────────────────
    private int x;
    /**
     * x and y are the panel's top-left corner in screen pixels, recomputed on each layout pass;
     * all drawing is offset from them.
     */
    private int y;
    /**
     * Unscaled panel size; uiScale multiplies these and every base-grid offset below.
     */
    private static final int BASE_W = 430;
    private static final int BASE_H = 298;
    private int panelW;
    private int panelH;
    private float uiScale;

    /** Spacing/offsets stay on a comfortable base grid and are scaled gracefully. */
    private int s(int value) {
        // Rounds after scaling, so small offsets can collapse or merge: at uiScale 0.9, s(6) is
        // round(5.4) = 5 and s(14) is round(12.6) = 13.
        return Math.round(value * uiScale);
    }

    private int sx(int relativeX) {
        return x + s(relativeX);
    }

    private int sy(int relativeY) {
        return y + s(relativeY);
    }

    /**
     * Shrinks item names a little more than the rest of the layout; uiScale 0.9 gives 0.7 + 0.05 =
     * 0.75, and the 0.72 floor gives 0.56 + 0.05 = 0.61.
     */
    private float labelScale() {
        return 0.7f * uiScale / 0.9f + 0.05f;
    }

    // Centre divider x position on the base grid.
    private static final int MID_X = 286;

    // Column positions / label widths inside the panel.
    private static final int T_LBL = 12;
    private static final int T_VAL = 180;
    private static final int LEFT_HDR_X = 12;
    private static final int RIGHT_HDR_X = 302;
    /**
     * Rows start at base y 98 and step 18, so the ten slots fill base y 98 to 278.
     */
    private static final int ROW0 = 98;
    private static final int ROWG = 18;

    // Item row element positions
    private static final int ITEM_ICON_X = 16;
    private static final int ITEM_NAME_X = 38;
    private static final int ITEM_COUNT_X = 222;
    private static final int PRICE_X = 312;
    private static final int BTN_X = 360;
    private static final int BTN_W = 56;
    private static final int BTN_H = 14;

    private static final int VISIBLE_ROWS = 10;
    /**
     * Index of the first entry shown in slot 0; clampScroll keeps it within 0..maxScroll().
     */
    private int scrollOffset = 0;

    private final String npcName;
    /**
     * Built once in the constructor and read by the same index as entries(), so icons and tooltips
     * line up with their rows.
     */
    private final List<ItemStack> displayStacks;

    // ── Buy button hit boxes ─────────────────────────────────────────────────
    private static class Hitbox {
        final int x, y, w, h;
        Hitbox(int x, int y, int w, int h) { this.x=x; this.y=y; this.w=w; this.h=h; }
        /**
         * Inclusive on all four edges, so the point at x+w or y+h still counts as inside.
         */
        boolean contains(double mx, double my) { return mx>=x && mx<=x+w && my>=y && my<=y+h; }
    }
    /**
     * One hitbox per visible slot, not per entry; a click is mapped to an entry later through
     * scrollOffset.
     */
    private final Hitbox[] buyButtons = new Hitbox[VISIBLE_ROWS];

    public ItemShopScreen(String npcName) {
        super(Component.m_237113_("Item Shop"));
        this.npcName = npcName == null ? "Merchant" : npcName;
        this.displayStacks = ItemShopConfig.SHOP_ITEMS.stream().map(ItemShopScreen::createDisplayStack).toList();
    }

    // ── Layout ───────────────────────────────────────────────────────────────
    @Override protected void m_7856_() {
        super.m_7856_();
        float scaleByWidth = (float) this.f_96543_ / BASE_W;
        float scaleByHeight = (float) this.f_96544_ / BASE_H;
        // Takes the tighter of the two axis ratios, shrinks it by 0.86, and clamps it to
        // 0.72..0.90. For a 480×270 screen: min(1.116, 0.906) × 0.86 ≈ 0.779, which gives a
        // 335×232 panel at x = 72, y = 19.
        this.uiScale = Math.min(0.90f, Math.max(0.72f, Math.min(scaleByWidth, scaleByHeight) * 0.86f));
        this.panelW = Math.round(BASE_W * uiScale);
        this.panelH = Math.round(BASE_H * uiScale);
        // Integer division centres the panel; an odd leftover pixel goes to the right or bottom.
        this.x = (this.f_96543_ - this.panelW) / 2;
        this.y = (this.f_96544_ - this.panelH) / 2;

        // Hitboxes are rebuilt on every layout pass because their positions depend on x, y and
        // uiScale.
        for (int i=0; i<VISIBLE_ROWS; i++) {
            int ry = sy(ROW0 + i*ROWG);
            buyButtons[i] = new Hitbox(sx(BTN_X), ry, s(BTN_W), s(BTN_H));
        }
        // Re-applies the scroll bounds after layout so the offset stays within range.
        clampScroll();
    }

    @Override public boolean m_7043_() { return false; }

    private List<ItemShopConfig.ShopEntry> entries() { return ItemShopConfig.SHOP_ITEMS; }
    /**
     * With 25 entries this is 15, so slot 0 can show entries 0 through 15; with ten or fewer
     * entries it is 0 and scrolling is disabled.
     */
    private int maxScroll() { return Math.max(0, entries().size() - VISIBLE_ROWS); }
    private void clampScroll() { scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll())); }

    /** Player's current coin total, read from the PlayerStats capability. */
    private int getCoins() {
        Player player = Minecraft.m_91087_().f_91074_;
        // With no client player the screen shows 0 coins, so every Buy button is drawn disabled.
        if (player == null) return 0;
        // Also yields 0 when the capability is absent.
        return player.getCapability(Ascendracore.PLAYER_STATS).map(Ascendracore.PlayerStats::getCoins).orElse(0);
    }

    private static ItemStack createDisplayStack(ItemShopConfig.ShopEntry entry) {
        // Every failure path returns the empty stack ItemStack.f_41583_. That row then draws no
        // icon, shows no tooltip, and falls back to customName or the raw item id for its label.
        if (entry == null || entry.itemId() == null || entry.itemId().isBlank()) return ItemStack.f_41583_;
        ResourceLocation id = ResourceLocation.m_135820_(entry.itemId());
        if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item);
        // Caps the displayed stack at the item's own stack limit. An entry with count 100 for an
        // item that stacks to 64 shows a 64 stack, while the row's count label still reads x100.
        stack.m_41764_(Math.min(entry.count(), stack.m_41741_()));
        return stack;
    }

    // ── Render helpers ───────────────────────────────────────────────────────
    private void ctr(GuiGraphics g, String text, int cx, int y, int color) {
        // Shifts left by half the rendered text width, so cx is the text's horizontal centre.
        g.m_280056_(this.f_96547_, text, cx - this.f_96547_.m_92895_(text) / 2, y, color, false);
    }

    private void sc(GuiGraphics g, String text, int leftX, int y, int color, float scale) {
        // Push and pop bracket the scale so it does not leak into later draws.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);
        // Divides the position by the scale, so after the pose is scaled the text lands at leftX,
        // y on screen. At scale 0.75, x 100 is drawn at 133, which scales back to about 100.
        g.m_280056_(this.f_96547_, text, (int)(leftX / scale), (int)(y / scale), color, false);
        g.m_280168_().m_85849_();
    }

    private String fmtInt(int i) { return String.format(Locale.US, "%,d", i); }

    // ── Main render ──────────────────────────────────────────────────────────
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Order matters: each call paints over the previous ones. Tooltips come after the rows so
        // they sit on top, and super.m_88315_ draws last.
        this.m_280273_(g);
        drawBackdrop(g); drawPanel(g); drawCornerOrnaments(g); drawParticles(g);
        drawTopSection(g); drawDividers(g); drawHeaders(g); drawRows(g, mx, my);
        drawScrollBar(g, mx, my); renderTooltips(g, mx, my);
        super.m_88315_(g, mx, my, pt);
    }

    private void drawBackdrop(GuiGraphics g) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
    }

    private void drawPanel(GuiGraphics g) {
        long t = System.currentTimeMillis();
        // Alpha swings between about 87 and 163 on a roughly 6.9-second sine cycle. It is shifted
        // into the top byte of the ARGB colour.
        int borderAlpha = 125 + (int)(Math.sin(t / 1100.0) * 38.0);
        // Outer glow ring — gold-ochre
        g.m_280509_(x-1, y-1, x+panelW+1, y+panelH+1, (borderAlpha<<24) | 0x8f6c34);
        // Main fill
        g.m_280509_(x, y, x+panelW, y+panelH, 0xa8050301);
        // Inner shadow overlay for depth
        g.m_280509_(x+1, y+1, x+panelW-1, y+panelH-1, 0x26020100);
        // Header tint band over the top region
        g.m_280509_(x+1, y+1, x+panelW-1, y+s(76), 0x24130803);
        // Thin highlight line along the top edge
        g.m_280509_(x+s(20), y+1, x+panelW-s(20), y+2, 0x24d4a850);
    }

    private void drawCornerOrnaments(GuiGraphics g) {
        long t = System.currentTimeMillis();
        int a = 110 + (int)(Math.sin(t / 650.0) * 55.0);
        // Gold corner accents
        int gold   = (a<<24) | 0xbe962a;
        // Division binds tighter than the shift, so this is a third of the corner alpha in the top
        // byte.
        int goldHi = (a/3<<24) | 0xd0ae52;
        // Top-left
        int ss = s(14);
        g.m_280509_(x+2, y+2, x+2+ss, y+3, gold);
        g.m_280509_(x+2, y+2, x+3, y+2+ss, gold);
        g.m_280509_(x+s(5), y+s(5), x+s(7), y+s(7), goldHi);
        // Top-right
        g.m_280509_(x+panelW-2-ss, y+2, x+panelW-2, y+3, gold);
        g.m_280509_(x+panelW-3, y+2, x+panelW-2, y+2+ss, gold);
        g.m_280509_(x+panelW-s(7), y+s(5), x+panelW-s(5), y+s(7), goldHi);
        // Bottom-left
        g.m_280509_(x+2, y+panelH-3, x+2+ss, y+panelH-2, gold);
        g.m_280509_(x+2, y+panelH-2-ss, x+3, y+panelH-2, gold);
        g.m_280509_(x+s(5), y+panelH-s(7), x+s(7), y+panelH-s(5), goldHi);
        // Bottom-right
        g.m_280509_(x+panelW-2-ss, y+panelH-3, x+panelW-2, y+panelH-2, gold);
        g.m_280509_(x+panelW-3, y+panelH-2-ss, x+panelW-2, y+panelH-2, gold);
        g.m_280509_(x+panelW-s(7), y+panelH-s(7), x+panelW-s(5), y+panelH-s(5), goldHi);
    }

    private void drawParticles(GuiGraphics g) {
        long t = System.currentTimeMillis();
        for (int i=0; i<30; i++) {
            double seed = i * 7.31;
            // Each of the 30 specks follows its own sine and cosine phase, set by its seed. The
            // phase result is mapped from -1..1 to 0..1, then spread across the panel inset by
            // s(8) on the sides and s(6) at top and bottom.
            int px = x + s(8) + (int)((Math.sin(t / 4000.0 + seed) + 1.0) * 0.5 * (panelW - s(16)));
            int py = y + s(6) + (int)((Math.cos(t / 6000.0 + seed*0.7) + 1.0) * 0.5 * (panelH - s(12)));
            // Alpha stays between 5 and 40, so the specks remain faint.
            int al = 5 + (int)(Math.abs(Math.sin(t / 2200.0 + seed)) * 35.0);
            int color = switch (i % 4) {
                case 0 -> (al<<24) | 0xf0c870;   // cream-gold
                case 1 -> (al<<24) | 0xc07828;   // deep amber
                case 2 -> (al<<24) | 0x906020;   // dark umber
                default -> (al<<24) | 0xd49030;  // warm ochre
            };
            // Particles 0, 10 and 20 are 2 pixels square; the rest are 1 pixel.
            int ps = (i % 10 == 0) ? 2 : 1;
            g.m_280509_(px, py, px+ps, py+ps, color);
        }
    }

    private void drawTopSection(GuiGraphics g) {
        int r1 = sy(18);
        int r2 = sy(37);
        int r3 = sy(56);

        g.m_280056_(this.f_96547_, "Merchant", sx(T_LBL), r1, 0xb0a070, false);
        ctr(g, npcName, sx(T_VAL), r1, 0xc89030);

        g.m_280056_(this.f_96547_, "Category", sx(T_LBL), r2, 0xb0a070, false);
        ctr(g, "Item Shop", sx(T_VAL), r2, 0xc89030);

        g.m_280056_(this.f_96547_, "Your Coins", sx(T_LBL), r3, 0xb0a070, false);
        // The coin total is read fresh on every frame.
        ctr(g, fmtInt(getCoins()), sx(T_VAL), r3, 0xc89030);
    }

    private void drawDividers(GuiGraphics g) {
        long t = System.currentTimeMillis();
        // Double-line top divider
        g.m_280509_(sx(12), sy(72), x+panelW-s(12), sy(73), 0x70a07840);
        g.m_280509_(sx(12), sy(73), x+panelW-s(12), sy(74), 0x20c8a060);
        // Vertical center divider
        int dX = sx(MID_X);
        int dY1 = sy(78);
        int dY2 = y+panelH-s(18);
        // The divider alpha pulses between about 23 and 67; its highlight line uses a quarter of
        // that.
        int va = 45 + (int)(Math.sin(t / 900.0) * 22.0);
        g.m_280509_(dX, dY1, dX+1, dY2, (va<<24) | 0xa07840);
        g.m_280509_(dX+1, dY1, dX+2, dY2, ((va/4)<<24) | 0xc8a060);
    }

    private void drawHeaders(GuiGraphics g) {
        g.m_280056_(this.f_96547_, "Items", sx(LEFT_HDR_X), sy(80), 0xc0a850, false);
        g.m_280056_(this.f_96547_, "Price", sx(RIGHT_HDR_X), sy(80), 0xc0a850, false);
    }

    private void drawRows(GuiGraphics g, int mx, int my) {
        List<ItemShopConfig.ShopEntry> items = entries();
        // Read once per frame, so every row's affordability uses the same total.
        int coins = getCoins();

        for (int slot=0; slot<VISIBLE_ROWS; slot++) {
            int idx = slot + scrollOffset;
            // Stops at the end of the list, leaving trailing slots empty when fewer than ten
            // entries remain.
            if (idx >= items.size()) break;

            ItemShopConfig.ShopEntry entry = items.get(idx);
            ItemStack stack = displayStacks.get(idx);
            int ry = sy(ROW0 + slot * ROWG);
            // At uiScale 0.9, s(6)/2 is 5/2 = 2, so the label baseline sits 2 pixels below the row
            // top.
            int cy = ry + s(6) / 2; // vertical centre for label text

            Hitbox buy = buyButtons[slot];
            // The hover band covers the full row width and is s(14) tall, the same height as the
            // buy button.
            boolean rowHover = mx >= sx(12) && mx <= x+panelW-s(12) && my >= ry && my <= ry+s(14);

            // Row separator
            g.m_280509_(sx(12), ry+s(14)+s(3), x+panelW-s(12), ry+s(14)+s(4), 0x18806e4e);

            // Row hover highlight
            if (rowHover) {
                g.m_280509_(sx(12), ry-1, x+panelW-s(12), ry+s(14)+1, 0x101e160a);
            }

            // Item icon
            if (!stack.m_41619_()) {
                g.m_280480_(stack, sx(ITEM_ICON_X), ry-1);
            }

            // Item name — full name, no truncation
            String itemName = !entry.customName().isBlank() ? entry.customName() : (!stack.m_41619_() ? stack.m_41786_().getString() : entry.itemId());
            sc(g, itemName, sx(ITEM_NAME_X), cy, 0xc8c0a0, labelScale());

            // "x64" count
            ctr(g, "x" + Math.max(1, entry.count()), sx(ITEM_COUNT_X), cy, 0xa8a070);

            // Price
            ctr(g, String.valueOf(entry.price()), sx(PRICE_X), cy, 0xd0c890);

            // Buy button
            boolean canAfford = coins >= entry.price();
            // The button uses the slot's hitbox, so its position stays fixed while the entry shown
            // in it changes with scrolling.
            drawBuyButton(g, buy, mx, my, canAfford);
        }
    }

    private void drawScrollBar(GuiGraphics g, int mx, int my) {
        int total = entries().size();
        // The bar is only drawn when scrolling is possible. That also keeps maxScroll() above zero
        // for the division below.
        if (total <= VISIBLE_ROWS) return;
        int trackX = x+panelW-s(6);
        int trackY1 = sy(ROW0);
        int trackY2 = sy(ROW0+VISIBLE_ROWS*ROWG);
        int trackH = trackY2-trackY1;
        g.m_280509_(trackX, trackY1, trackX+s(3), trackY2, 0x30a07840);
        float ratio = (float)VISIBLE_ROWS/total;
        // At uiScale 0.9 with 25 entries, the track is 250 - 88 = 162 pixels. The thumb is max(7,
        // 162 × 0.4) = 64 pixels, and at scrollOffset 15 of 15 it sits 98 pixels down the track.
        int thumbH = Math.max(s(8), (int)(trackH*ratio));
        float scrollRatio = (float)scrollOffset/maxScroll();
        int thumbY = trackY1 + (int)((trackH-thumbH)*scrollRatio);
        // Hovering only brightens the thumb and speeds up its pulse; the thumb is not draggable
        // here.
        boolean hovered = mx >= trackX && mx <= trackX+s(3) && my >= thumbY && my <= thumbY+thumbH;
        long t = System.currentTimeMillis();
        int alpha = hovered ? 200 + (int)(Math.sin(t / 200.0)*30.0)
                            : 110 + (int)(Math.sin(t / 900.0)*20.0);
        g.m_280509_(trackX, thumbY, trackX+s(3), thumbY+thumbH, (alpha<<24) | 0xbe962a);
        g.m_280509_(trackX+1, thumbY+1, trackX+s(2), thumbY+thumbH-1, ((alpha/3)<<24) | 0xf0c870);
    }

    private void drawBuyButton(GuiGraphics g, Hitbox b, int mx, int my, boolean enabled) {
        boolean hover = b.contains(mx, my);
        long t = System.currentTimeMillis();
        // An affordable button rises 1 pixel while hovered; a disabled one never moves.
        int lift = (enabled && hover) ? 1 : 0;

        int pulse = 16 + (int)(Math.sin(t / 260.0)*7.0);
        int glow = 9 + (int)(Math.sin(t / 340.0)*6.0);
        if (enabled) {
            // Only affordable buttons get the two-layer glow.
            g.m_280509_(b.x-s(3), b.y-s(2)-lift, b.x+b.w+s(3), b.y+b.h+s(2)-lift, (glow<<24) | 0xf0b040);
            g.m_280509_(b.x-1, b.y-1-lift, b.x+b.w+1, b.y+b.h+1-lift, ((glow+10)<<24) | 0xc88424);
        }

        int outer  = enabled ? (hover ? 0xffd6a538 : 0xc28f4f16) : 0x50483a24;
        int top    = enabled ? (hover ? 0xf03a1b08 : 0xc22a1306) : 0x60301810;
        int bottom = enabled ? (hover ? 0xe0220d04 : 0xb2180903) : 0x50201008;
        int shine  = enabled ? (hover ? 0x6effe7a8 : 0x34e3b45a) : 0x10202010;

        g.m_280509_(b.x, b.y-lift, b.x+b.w, b.y+b.h-lift, outer);
        // The fill is split at the midpoint into a lighter top half and a darker bottom half.
        int mid = b.y-lift+b.h/2;
        g.m_280509_(b.x+1, b.y+1-lift, b.x+b.w-1, mid, top);
        g.m_280509_(b.x+1, mid, b.x+b.w-1, b.y+b.h-1-lift, bottom);
        g.m_280509_(b.x+s(8), b.y+s(2)-lift, b.x+b.w-s(8), b.y+s(3)-lift, shine);
        if (enabled) {
            g.m_280509_(b.x+2, b.y+2-lift, b.x+b.w-2, b.y+b.h-2-lift, (pulse<<24) | 0x5c2e0a);
        }

        String txt = "Buy";
        int textColor = enabled ? (hover ? 0xfffff4cf : 0xffe3bc73) : 0xff5f5038;
        int shadowColor = enabled ? 0x50000000 : 0x30000000;
        // Centres 8-pixel-tall text vertically. A dim copy is drawn 1 pixel lower first, acting as
        // a shadow.
        int ty = b.y + (b.h-8)/2 - lift;
        ctr(g, txt, b.x + b.w/2, ty+1, shadowColor);
        ctr(g, txt, b.x + b.w/2, ty, textColor);
    }

    // ── Tooltips ─────────────────────────────────────────────────────────────
    private void renderTooltips(GuiGraphics g, int mx, int my) {
        List<ItemShopConfig.ShopEntry> items = entries();
        for (int slot=0; slot<VISIBLE_ROWS; slot++) {
            int idx = slot + scrollOffset;
            if (idx >= items.size()) break;
            ItemStack stack = displayStacks.get(idx);
            int ry = sy(ROW0 + slot*ROWG);
            // The icon hit area is a fixed 16 by 17 pixels and does not scale with uiScale. Rows
            // whose stack is empty are skipped.
            if (mx >= sx(ITEM_ICON_X) && mx <= sx(ITEM_ICON_X)+16 && my >= ry-1 && my <= ry+15 && !stack.m_41619_()) {
                g.m_280153_(this.f_96547_, stack, mx, my);
                // Returns at the first match, so at most one tooltip is drawn per frame.
                return;
            }
        }
    }

    // ── Input ────────────────────────────────────────────────────────────────
    @Override public boolean m_6050_(double mx, double my, double delta) {
        if (maxScroll() > 0) {
            // signum moves exactly one row per wheel event whatever the delta's size; a positive
            // delta moves toward the top.
            scrollOffset -= (int)Math.signum(delta);
            clampScroll();
            // When scrolling is possible, the wheel event is consumed even if the offset is
            // already at a bound.
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 is handled here; other buttons go to the parent.
        if (button != 0) return super.m_6375_(mx, my, button);
        List<ItemShopConfig.ShopEntry> items = entries();
        int coins = getCoins();
        for (int slot=0; slot<VISIBLE_ROWS; slot++) {
            if (buyButtons[slot] != null && buyButtons[slot].contains(mx, my)) {
                int idx = slot + scrollOffset;
                if (idx < items.size()) {
                    ItemShopConfig.ShopEntry entry = items.get(idx);
                    // Coins are checked on the client only to decide whether to send. The packet
                    // carries the entry's position in SHOP_ITEMS, not its item id.
                    if (coins >= entry.price()) {
                        Ascendracore.CHANNEL.sendToServer(new PacketBuyShopItem(idx));
                    }
                }
                // A click inside any buy hitbox is consumed, even for an empty slot or when the
                // player can't afford the entry.
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here by calling m_7379_, and the key press is consumed.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
