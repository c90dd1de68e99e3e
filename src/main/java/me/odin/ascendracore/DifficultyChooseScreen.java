/*
 * A client-only screen offers four difficulty cards and sends the chosen one to the server.
 * m_7856_ fits a 560x298 base panel to f_96543_ and f_96544_ and builds the card hitboxes. Those
 * hitboxes are then read by the click handler and by drawing. A pick from a number key or a click
 * goes through doConfirm, which sends a ChooseDifficultyC2SPacket and starts a flash. The tick
 * method m_86600_ fades that flash and closes the screen once it is gone. Rendering in m_88315_
 * draws full-screen and panel layers first, then cards, then the hint, so later layers paint over
 * earlier ones.
 */
package me.odin.ascendracore;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class DifficultyChooseScreen extends Screen {
    /**
     * Set by the constructor and never changed; it picks the title, hint and Escape behaviour, and
     * turns off auto-closing.
     */
    private final boolean viaCommand;
    /**
     * Panel origin and size in pixels, and the factor every s() call applies; all are set in
     * m_7856_ before anything is drawn or clicked.
     */
    private int x, y, panelW, panelH;
    private float uiScale;

    private static final int NUM_CARDS = 4;
    private static final int CARD_GAP  = 10;
    /**
     * Recomputed every frame by drawCards; -1 means the mouse is over no card.
     */
    private int hoveredCard = -1;

    /**
     * Index of the last sent pick, or -1 before any pick. It also gates the retry window and
     * triggers closing.
     */
    private int confirmedCard = -1;
    /**
     * Starts at 1 on a pick and loses 0.05 per tick, so the screen closes roughly 20 ticks after a
     * pick.
     */
    private float confirmFlash = 0f;
    private int ticksSinceConfirm = 0;

    private int ticksOpen = 0;

    /**
     * Rectangle test with inclusive edges on all four sides, so a point exactly on the right or
     * bottom edge still counts as inside.
     */
    private static class Hitbox {
        final int x, y, w, h;
        Hitbox(int x, int y, int w, int h) { this.x=x; this.y=y; this.w=w; this.h=h; }
        boolean contains(double mx, double my) {
            return mx>=x && mx<=x+w && my>=y && my<=y+h;
        }
    }
    /**
     * Stays all null until m_7856_ runs, which is why click and draw code skip null entries.
     */
    private final Hitbox[] cards = new Hitbox[NUM_CARDS];

    /**
     * Index i of this array, NAMES, TAGS and Difficulty.values() must all describe the same card;
     * only the low 24 bits are used, with the alpha supplied at each draw.
     */
    private static final int[] ACCENT_COL = {
            0xFF66EE88,
            0xFF5599FF,
            0xFFFFAA44,
            0xFFFF5555,
    };
    private static final String[] NAMES = { "EASY", "NORMAL", "HARD", "NIGHTMARE" };
    private static final String[] TAGS  = { "Beginner", "Balanced", "Veteran", "Masochist" };

    private final int baseW = 560, baseH = 298;

    public DifficultyChooseScreen(boolean viaCommand) {
        super(Component.m_237113_("Choose Difficulty"));
        this.viaCommand = viaCommand;
    }

    public DifficultyChooseScreen() { this(false); }

    /**
     * Scales a base-layout length and rounds it; sx and sy also offset by the panel origin. At
     * uiScale 0.8, s(124) gives 99.
     */
    private int s(int v)  { return Math.round(v * uiScale); }
    private int sx(int rel) { return x + s(rel); }
    private int sy(int rel) { return y + s(rel); }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Worked example: f_96543_ 480 and f_96544_ 270 give fits of 0.857 and 0.906. The smaller
        // one times 0.86 is 0.737, which lies inside the clamp, so panelW is 413. Very small or
        // very large windows stick at 0.72 or 0.90.
        float fitW = (float)f_96543_ / baseW;
        float fitH = (float)f_96544_ / baseH;
        float fit  = Math.min(fitW, fitH);
        uiScale = Math.min(0.90f, Math.max(0.72f, fit * 0.86f));

        panelW = Math.round(baseW * uiScale);
        panelH = Math.round(baseH * uiScale);
        x = (f_96543_ - panelW) / 2;
        y = (f_96544_ - panelH) / 2;

        // Cards are centred as one row. At uiScale 0.8, cards are 99 wide with a gap of 8, so the
        // row is 420 wide. The panel is 448 wide, so the row starts 14 px in from the panel's left
        // edge.
        int cw = cardW(), ch = cardH(), gap = s(CARD_GAP);
        int totalW = cw * NUM_CARDS + gap * (NUM_CARDS - 1);
        int startX = x + (panelW - totalW) / 2;
        int cardY  = sy(46);
        for (int i = 0; i < NUM_CARDS; i++)
            cards[i] = new Hitbox(startX + i*(cw + gap), cardY, cw, ch);
    }

    private int cardW() { return s(124); }
    private int cardH() { return s(226); }

    @Override public boolean m_7043_()         { return false; }
    @Override public boolean m_6913_() {
        return viaCommand;
    }

    @Override
    public void m_7379_() {
        // With no f_91074_, the inherited method is never reached, so the screen stays open.
        if (Minecraft.m_91087_().f_91074_ == null) return;
        super.m_7379_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int mod) {
        // Escape is always consumed. Only a screen opened with viaCommand actually goes through
        // m_7379_; otherwise the key does nothing.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (viaCommand) { m_7379_(); return true; }
            return true;
        }

        // GLFW number-key codes are consecutive, so subtracting GLFW_KEY_1 maps keys 1 to 4 onto
        // card indexes 0 to 3.
        if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_4) {
            doConfirm(key - GLFW.GLFW_KEY_1);
            return true;
        }
        return super.m_7933_(key, scan, mod);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // The first card containing the point wins, and the click is consumed before the inherited
        // handler sees it.
        for (int i = 0; i < NUM_CARDS; i++)
            if (cards[i] != null && cards[i].contains(mx, my)) { doConfirm(i); return true; }
        return super.m_6375_(mx, my, btn);
    }

    /**
     * Measured in ticks that m_86600_ counts after a pick.
     */
    private static final int RETRY_AFTER_TICKS = 60;

    private void doConfirm(int idx) {
        // Guards against an index outside the Difficulty enum, so NUM_CARDS and the enum size may
        // differ without an array error here.
        if (idx < 0 || idx >= Ascendracore.Difficulty.values().length) return;

        // ignore further picks until the retry window has passed
        if (confirmedCard >= 0 && ticksSinceConfirm < RETRY_AFTER_TICKS) return;

        // State is set before the packet is sent, so a second key or click in the same tick hits
        // the retry guard.
        confirmedCard     = idx;
        confirmFlash      = 1f;
        ticksSinceConfirm = 0;
        Ascendracore.CHANNEL.sendToServer(
                new Ascendracore.ChooseDifficultyC2SPacket(Ascendracore.Difficulty.values()[idx]));
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        ticksOpen++;
        // This counter only runs after a pick, so the retry window is measured from the latest
        // confirmation.
        if (confirmedCard >= 0) ticksSinceConfirm++;
        if (confirmFlash > 0f) confirmFlash = Math.max(0f, confirmFlash - 0.05f);

        Minecraft mc = Minecraft.m_91087_();

        // Closing waits for the flash to fade fully and for f_91074_ to exist. If it doesn't
        // exist, the screen stays open and a new pick is allowed once 60 ticks have passed.
        if (confirmedCard >= 0 && confirmFlash <= 0f && mc.f_91074_ != null) {
            mc.m_91152_(null);
            return;
        }

        // close automatically if the server already has a choice for this player
        if (!viaCommand && ticksOpen > 2 && mc.f_91074_ != null
                && Ascendracore.ClientForgeEvents.isDifficultyChosenPerServer()) {
            mc.m_91152_(null);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The order matters because each call paints over the one before it, and the inherited
        // render runs last on top.
        m_280273_(g);
        drawBackdrop(g);
        drawPanel(g);
        drawCornerOrnaments(g);
        drawParticles(g);
        drawTitle(g);
        drawDividers(g);
        drawCards(g, mx, my);
        drawHint(g);
        super.m_88315_(g, mx, my, pt);
    }

    private void drawBackdrop(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x88000000);
    }

    private void drawPanel(GuiGraphics g) {
        long now = System.currentTimeMillis();
        // The border alpha swings between 0x57 and 0xA3 on a sine wave of wall-clock time. It is
        // shifted into the top byte and ORed with the RGB value.
        int bAlpha = 0x7D + (int)(Math.sin(now / 1100.0) * 0x26);
        g.m_280509_(x-1, y-1, x+panelW+1, y+panelH+1, (bAlpha << 24) | 0x8F6C34);

        g.m_280509_(x, y, x+panelW, y+panelH, 0xA8050301);
        g.m_280509_(x+1, y+1, x+panelW-1, y+panelH-1, 0x26020100);

        g.m_280509_(x+1, y+1, x+panelW-1, y+s(42), 0x24130803);
        g.m_280509_(x+s(20), y+1, x+panelW-s(20), y+2, 0x24D4A850);
    }

    private void drawCornerOrnaments(GuiGraphics g) {
        long now = System.currentTimeMillis();
        // Alpha swings 0x6E±0x37, i.e. 0x37..0xA5. goldHi uses a third of it.
        int alpha = 0x6E + (int)(Math.sin(now / 650.0) * 0x37);

        int gold  = (alpha << 24) | 0xBE962A;
        int goldHi = (alpha/3 << 24) | 0xD0AE52;
        int len   = s(14);

        g.m_280509_(x+2, y+2, x+2+len, y+3, gold);
        g.m_280509_(x+2, y+2, x+3, y+2+len, gold);
        g.m_280509_(x+s(5), y+s(5), x+s(7), y+s(7), goldHi);

        g.m_280509_(x+panelW-2-len, y+2, x+panelW-2, y+3, gold);
        g.m_280509_(x+panelW-3, y+2, x+panelW-2, y+2+len, gold);
        g.m_280509_(x+panelW-s(7), y+s(5), x+panelW-s(5), y+s(7), goldHi);

        g.m_280509_(x+2, y+panelH-3, x+2+len, y+panelH-2, gold);
        g.m_280509_(x+2, y+panelH-2-len, x+3, y+panelH-2, gold);
        g.m_280509_(x+s(5), y+panelH-s(7), x+s(7), y+panelH-s(5), goldHi);

        g.m_280509_(x+panelW-2-len, y+panelH-3, x+panelW-2, y+panelH-2, gold);
        g.m_280509_(x+panelW-3, y+panelH-2-len, x+panelW-2, y+panelH-2, gold);
        g.m_280509_(x+panelW-s(7), y+panelH-s(7), x+panelW-s(5), y+panelH-s(5), goldHi);
    }

    private void drawParticles(GuiGraphics g) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 30; i++) {
            double seed = i * 7.31;
            // Each of the 30 specks uses a fixed phase from its index. Sine and cosine in -1..1
            // become 0..1 through (v+1)*0.5, then spread across the panel inside an s(8) by s(6)
            // margin.
            int px = x + s(8) + (int)((Math.sin(now / 4000.0 + seed) + 1) * 0.5 * (panelW - s(16)));
            int py = y + s(6) + (int)((Math.cos(now / 6000.0 + seed * 0.7) + 1) * 0.5 * (panelH - s(12)));
            // Alpha ranges from 5 to 40, so the specks stay faint; indexes 0, 10 and 20 are drawn
            // 2 px square.
            int a = 5 + (int)(Math.abs(Math.sin(now / 2200.0 + seed)) * 35);
            int col = switch (i % 4) {
                case 0 -> (a << 24) | 0xF0C870;
                case 1 -> (a << 24) | 0xC07828;
                case 2 -> (a << 24) | 0x906020;
                default -> (a << 24) | 0xD49030;
            };
            int ps = (i % 10 == 0) ? 2 : 1;
            g.m_280509_(px, py, px+ps, py+ps, col);
        }
    }

    private void drawTitle(GuiGraphics g) {
        String title = viaCommand ? "Change Difficulty" : "Select Your Difficulty";
        int tx = x + (panelW - f_96547_.m_92895_(title)) / 2;
        int ty = y + s(14);
        // A shadow copy one pixel down and right is drawn first, so the gold text sits on top of
        // it.
        g.m_280056_(f_96547_, title, tx+1, ty+1, 0x50000000, false);
        g.m_280056_(f_96547_, title, tx,   ty,   0xFFE2C87A,  false);
    }

    private void drawDividers(GuiGraphics g) {
        g.m_280509_(sx(12), sy(34),
                x + panelW - s(12), sy(35),
                0x70A07840);
        g.m_280509_(sx(12), sy(35),
                x + panelW - s(12), sy(36),
                0x20C8A060);
    }

    private void drawHint(GuiGraphics g) {
        String full = viaCommand ? "ESC to cancel \u00b7 1-4 or click to set" : "Press 1-4 or click to choose";
        // The push and pop must stay paired; the translate and scale only apply to this text. The
        // width is multiplied by the same 0.72 so centring matches what is drawn.
        PoseStack p = g.m_280168_();
        p.m_85836_();
        float sc = 0.72f;
        float hintW = f_96547_.m_92895_(full) * sc;
        p.m_252880_(x + (panelW - hintW) / 2f, y + panelH - s(14), 0);
        p.m_85841_(sc, sc, 1f);
        g.m_280056_(f_96547_, full, 0, 0, 0xFF6A5530, false);
        p.m_85849_();
    }

    private void drawCards(GuiGraphics g, int mx, int my) {
        // Only one card can count as hovered, and the result depends on the mouse position passed
        // in this frame.
        hoveredCard = -1;
        for (int i = 0; i < NUM_CARDS; i++)
            if (cards[i] != null && cards[i].contains(mx, my)) { hoveredCard = i; break; }
        for (int i = 0; i < NUM_CARDS; i++)
            if (cards[i] != null)
                drawCard(g, cards[i], i, hoveredCard == i, confirmedCard == i);
    }

    private void drawCard(GuiGraphics g, Hitbox b, int idx, boolean hov, boolean sel) {
        int accent = ACCENT_COL[idx] & 0x00FFFFFF;
        long now = System.currentTimeMillis();
        boolean active = hov || sel;
        // Hovered or selected cards are drawn one pixel higher, and every y coordinate below
        // subtracts lift to match.
        int lift = active ? 1 : 0;

        int frameA = 0x10 + (int)(Math.sin(now / 260.0) * 7);
        int glowA  = 0x09 + (int)(Math.sin(now / 340.0) * 6);

        int bx = b.x, by = b.y, bw = b.w, bh = b.h;

        if (active) {
            g.m_280509_(bx-s(3), by-s(2)-lift, bx+bw+s(3), by+bh+s(2)-lift, ((glowA-4) << 24) | accent);
            g.m_280509_(bx-1, by-1-lift, bx+bw+1, by+bh+1-lift, ((glowA+2) << 24) | accent);
        }

        int border = active ? 0xE0B27C2E : 0xA06D4014;
        g.m_280509_(bx, by-lift, bx+bw, by+bh-lift, border);

        int fillTop   = active ? 0xD02A1407 : 0xA0200F05;
        int fillBot   = active ? 0xC0180A03 : 0x90120602;
        // The fill is split at half height into a top colour and a darker bottom colour.
        int fillMid   = by-lift + bh/2;
        g.m_280509_(bx+1, by+1-lift, bx+bw-1, fillMid, fillTop);
        g.m_280509_(bx+1, fillMid,   bx+bw-1, by+bh-1-lift, fillBot);

        int shine = active ? 0x34E7C77A : 0x18B38A42;
        g.m_280509_(bx+s(12), by+s(2)-lift, bx+bw-s(12), by+s(3)-lift, shine);

        if (active) {
            g.m_280509_(bx+2, by+2-lift, bx+bw-2, by+bh-2-lift, ((frameA-6) << 24) | 0x482307);
        }

        g.m_280509_(bx+s(8), by+s(13)-lift, bx+bw-s(8), by+s(14)-lift, 0xC8000000 | accent);
        g.m_280509_(bx+s(8), by+s(14)-lift, bx+bw-s(8), by+s(15)-lift, 0x24000000 | accent);

        String num = String.valueOf(idx+1);
        g.m_280056_(f_96547_, num, bx+s(6), by+s(3)-lift, active ? 0xFFE3BC73 : 0xFF8A7050, false);

        int nameY = by+s(17)-lift;
        int nameCol = active ? 0xFFFFF4CF : 0xFFE3BC73;
        // The same shadow-then-text layering as the title, centred through ctr.
        ctr(g, NAMES[idx], bx+bw/2, nameY+1, 0x50000000);
        ctr(g, NAMES[idx], bx+bw/2, nameY,   nameCol);

        PoseStack p = g.m_280168_();
        p.m_85836_();
        float sc = 0.72f;
        float tagW = f_96547_.m_92895_(TAGS[idx]) * sc;
        p.m_252880_(bx + (bw-tagW) / 2f, by+s(29)-lift, 0);
        p.m_85841_(sc, sc, 1f);
        g.m_280056_(f_96547_, TAGS[idx], 0, 0, active ? 0xFFB0A070 : 0xFF8A7050, false);
        p.m_85849_();

        g.m_280509_(bx+s(8), by+s(42)-lift, bx+bw-s(8), by+s(43)-lift, 0x70A07840);
        g.m_280509_(bx+s(8), by+s(43)-lift, bx+bw-s(8), by+s(44)-lift, 0x20C8A060);

        // Stats come from the difficulty config for this card's enum value. All bars are scaled
        // against one global maximum so cards can be compared.
        Ascendracore.Difficulty diff = Ascendracore.Difficulty.values()[idx];
        Ascendracore.DifficultyConfig.Entry entry = Ascendracore.DifficultyConfig.get(diff);
        double globalMax = Ascendracore.DifficultyConfig.globalMaxMultiplier();
        int statsY = by+s(52)-lift;

        drawStatBar(g, bx, statsY, bw, "HP", entry.hpMultiplier, globalMax);
        drawStatBar(g, bx, statsY+s(22), bw, "DMG", entry.damageMultiplier, globalMax);
        drawStatBar(g, bx, statsY+s(44), bw, "LOOT", entry.lootMultiplier, globalMax);
    }

    private void drawStatBar(GuiGraphics g, int bx, int by, int bw, String label, double value, double maxVal) {
        int barX = bx + s(8);
        int barW = bw - s(16);
        int barY = by + s(11);
        int barH = s(4);
        // The fill is the value's share of the maximum, capped at full. For example, a value of
        // 1.5 against a maximum of 3.0 fills half the bar.
        int fillW = (int)(barW * Math.min(value / maxVal, 1.0));

        String txt = label + ": " + String.format(Locale.US, "%.1fx", value);
        PoseStack p = g.m_280168_();
        p.m_85836_();
        float sc = 0.72f;
        p.m_252880_(barX, by, 0);
        p.m_85841_(sc, sc, 1f);
        g.m_280056_(f_96547_, txt, 0, 0, 0xFFB0A070, false);
        p.m_85849_();

        g.m_280509_(barX, barY, barX+barW, barY+barH, 0xFF0E0A05);

        if (fillW > 0) {
            g.m_280509_(barX, barY, barX+fillW, barY+barH, 0xFF9C7030);
            // A bright cap up to s(2) wide marks the end of the fill; min keeps it inside very
            // short fills.
            g.m_280509_(barX+fillW-Math.min(s(2), fillW), barY, barX+fillW, barY+barH, 0xFFE2C87A);
        }
    }

    private void ctr(GuiGraphics g, String t, int cx, int y, int col) {
        // The x position is moved left by half the measured text width so the string is centred on
        // cx.
        g.m_280056_(f_96547_, t, cx - f_96547_.m_92895_(t) / 2, y, col, false);
    }
}
