package me.odin.ascendracore;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;

/**
 * RPG class selection screen.
 *
 * Left:   Equipment (slot thumbnail + item name), extras, scrollable base stats
 * Centre: Class name, live player preview wearing the class gear, dot pagination
 * Right:  Attributes (label + value + bar) and the class passive
 *
 * Left/Right arrow keys (or A/D) + clickable arrows for carousel navigation.
 */
@OnlyIn(Dist.CLIENT)
public class CharacterChooseScreen extends Screen {

    /** True while a player is loaded and the server has not yet recorded a class choice. */
    public static boolean shouldOpen() {
        LocalPlayer pl = Minecraft.m_91087_().f_91074_;
        return pl != null && !Ascendracore.ClientForgeEvents.isClassChosenPerServer();
    }

    // ── Notice system ─────────────────────────────────────────────────────────
    private String notice   = "";
    private long   noticeMs = 0L;

    /**
     * Counted per tick from when the screen starts ticking; m_86600_ uses it to keep the screen
     * open for at least three ticks.
     */
    private int ticksOpen = 0;

    // A confirm that gets no server answer within this time re-enables the
    // button and shows a "please try again" notice.
    private static final long CONFIRM_TIMEOUT_MS  = 5_000L;
    /** Server denial/timeout notices stay readable, but do not linger forever. */
    private static final long NOTICE_SHOW_MS      = 8_000L;

    // 500×282 base layout.
    // 8 px gap between left/center and right/center column boundaries.
    private static final int BASE_W = 500, BASE_H = 282;
    private static final int LCOL_X = 12,  LCOL_W = 148; // 12..160
    private static final int RCOL_W = 148, RCOL_X = 340; // 340..488
    private static final int CTR_X  = 168, CTR_W  = 164; // 168..332
    private static final int CTOP   = 25;                  // content top
    private static final int CBOT   = 234;                 // content bottom

    private int   px, py;         // panel position (pixels)
    private int   panelW, panelH; // panel size (pixels); may be scaled down on small GUI windows
    private float uiScale = 1f;  // <1 when the panel is fit to a small game window

    // ── Data & state ─────────────────────────────────────────────────────────
    private final List<Ascendracore.CharacterClassData> classes = new ArrayList<>();
    private int     selectedIndex = 0;

    // Slide animation
    private boolean transitioning = false;
    private int     fromIndex     = 0;
    private int     toIndex       = 0;
    private int     slideDir      = 1;  // +1 = next, -1 = prev
    private long    slideStartMs  = 0L;
    private static final long SLIDE_MS = 300L;

    // Stat-bar fill animation
    private static final int  NUM_STATS     = 6;
    private static final long BAR_FILL_MS   = 480L;  // each bar's fill duration
    private static final long STAGGER_MS    = 55L;   // delay between successive bars
    private long statAnimStartMs = 0L;

    // Confirmation feedback
    private long  confirmMs    = -1L;   // -1=idle, >=0 = millis of confirm click
    private float confirmFlash = 0f;    // >0 while flash overlay is active, fades to 0

    // Left-column scroll state.
    // The base stats block can be taller than the space left under the
    // equipment, so the user scrolls it with the mouse wheel. leftScrollMax is
    // recomputed every frame while drawing so it always matches what is drawn.
    private int leftScrollY   = 0;
    private int leftScrollMax = 0;

    // ── Particle burst pool (click feedback) ─────────────────────────────────
    private static final int BURST_MAX = 48;
    private final long[]  burstBirth  = new long [BURST_MAX];
    private final float[] burstOX     = new float[BURST_MAX];
    private final float[] burstOY     = new float[BURST_MAX];
    private final float[] burstAngle  = new float[BURST_MAX];
    private final float[] burstSpeed  = new float[BURST_MAX];
    private final long[]  burstLife   = new long [BURST_MAX];
    private final int[]   burstRgb    = new int  [BURST_MAX];
    private int burstHead = 0;

    /**
     * Each spark gets a random angle, a speed of 0.6–2.4 times speedScale, and a life of 500–900
     * ms.
     */
    private void spawnBurst(float ox, float oy, int count, float speedScale) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            // The seven arrays form a ring buffer. Once all BURST_MAX slots are used, each new
            // spark overwrites the oldest one.
            int slot = burstHead % BURST_MAX;
            burstBirth [slot] = now;
            burstOX    [slot] = ox;
            burstOY    [slot] = oy;
            burstAngle [slot] = (float)(Math.random() * Math.PI * 2);
            burstSpeed [slot] = (float)(0.6 + Math.random() * 1.8) * speedScale;
            burstLife  [slot] = 500L + (long)(Math.random() * 400);
            // Mostly gold, occasional cream sparks
            double r = Math.random();
            burstRgb[slot] = r < 0.45 ? 0xF0C870
                           : r < 0.70 ? 0xFFE8A0
                           : r < 0.88 ? 0xC07828
                           :            0xD49030;
            burstHead++;
        }
    }

    private void drawParticles(GuiGraphics g) {
        long now = System.currentTimeMillis();

        // ── Ambient drifting motes (cheap, pseudo-random) ─────────────────
        for (int i = 0; i < 30; i++) {
            double seed = i * 7.31;
            // (sin + 1) / 2 maps to 0..1, so motes stay inside the panel inset by s(8)
            // horizontally and s(6) vertically. Their alpha swings between 5 and 40.
            int ppx = px + s(8)  + (int)((Math.sin(now / 4000.0 + seed) + 1.0) * 0.5 * (panelW - s(16)));
            int ppy = py + s(6)  + (int)((Math.cos(now / 6000.0 + seed * 0.7) + 1.0) * 0.5 * (panelH - s(12)));
            int al  = 5 + (int)(Math.abs(Math.sin(now / 2200.0 + seed)) * 35);
            int col = switch (i % 4) {
                case 0  -> al << 24 | 0xF0C870;
                case 1  -> al << 24 | 0xC07828;
                case 2  -> al << 24 | 0x906020;
                default -> al << 24 | 0xD49030;
            };
            int ps = (i % 10 == 0) ? 2 : 1;
            g.m_280509_(ppx, ppy, ppx + ps, ppy + ps, col);
        }

        // ── Ambient fireflies: tiny, soft, randomized golden points ────────
        for (int i = 0; i < 18; i++) {
            double seed = i * 4.77 + 2.3;
            int fpx = px + s(4) + (int)((Math.sin(seed * 1.3 + now / 1100.0) + 1.0) * 0.5 * (panelW - s(8)));
            int fpy = py + s(4) + (int)((Math.cos(seed * 0.9 + now / 850.0) + 1.0) * 0.5 * (panelH - s(8)));
            int fa  = 3 + (int)(Math.abs(Math.sin(seed + now / 560.0)) * 13);
            g.m_280509_(fpx, fpy, fpx + 1, fpy + 1, (fa << 24) | 0xFFE8A0);
        }

        // ── Active burst particles ────────────────────────────────────────
        for (int i = 0; i < BURST_MAX; i++) {
            // A birth time of 0 marks a slot that has never been used. Expired slots are skipped
            // by the age check instead of being cleared.
            if (burstBirth[i] == 0) continue;
            long age = now - burstBirth[i];
            if (age > burstLife[i]) continue;
            float t   = (float)age / burstLife[i];          // 0→1
            // Alpha ramps in over the first quarter of life and then falls linearly. The peak of
            // 0.75 (ia 165) is reached at t = 0.25.
            float a   = Math.min(1f, t * 4f) * (1f - t);    // quick fade-in, smooth out
            int   ia  = (int)(a * 220);
            if (ia <= 0) continue;
            // Gravity arc: drift outward + slight upward lift
            float dist = burstSpeed[i] * age / 80f;
            int ppx = (int)(burstOX[i] + Math.cos(burstAngle[i]) * dist);
            int ppy = (int)(burstOY[i] + Math.sin(burstAngle[i]) * dist
                            - 0.4f * (age / 80f) * (age / 80f));
            g.m_280509_(ppx, ppy, ppx + 1, ppy + 1, (ia << 24) | burstRgb[i]);
            // faint trail just behind the spark
            int trailA = ia / 3;
            if (trailA > 0) {
                int tpx = (int)(burstOX[i] + Math.cos(burstAngle[i]) * (dist - 2));
                int tpy = (int)(burstOY[i] + Math.sin(burstAngle[i]) * (dist - 2));
                g.m_280509_(tpx, tpy, tpx + 1, tpy + 1, (trailA << 24) | 0xFFFFCC);
            }
        }
    }

    private void emitAmbientEmbers() {
        // Background particles in drawParticles() already provide ambient motion.
    }

    // ── Light streak sweep ────────────────────────────────────────────────────
    private float streakX  = -1f;
    private float streakVX = 0f;
    private long  nextStreak = 0L;

    private void tickStreak() {
        long now = System.currentTimeMillis();
        // streakX < 0 means no streak is active. A new one is scheduled 3.5–8.5 s after the
        // previous start and moves 3.5–6 px per tick until it passes s(60) beyond the right edge.
        // It starts s(60) left of the panel, but never left of the window: a negative start would
        // read as no streak, and a panel that close to the edge would never get one.
        if (streakX < 0 && now > nextStreak) {
            streakX    = Math.max(0f, px - s(60));
            streakVX   = (3.5f + (float)(Math.random() * 2.5));
            nextStreak = now + 3500L + (long)(Math.random() * 5000);
        }
        if (streakX >= 0) {
            streakX += streakVX;
            if (streakX > px + panelW + s(60)) streakX = -1f;
        }
    }

    private void drawStreak(GuiGraphics g) {
        if (streakX < 0) return;
        int streakY  = py + panelH / 3;
        int len  = s(80);
        int streakPx  = (int) streakX;
        // Progress runs 0..1 across the panel plus one streak length on each side. The fade
        // reaches full strength only in the middle half and ramps over each outer quarter.
        float progress = (float) (streakPx - px + len) / (panelW + 2 * len);
        float fade = Math.min(1f, Math.min(progress * 4f, (1f - progress) * 4f));
        int aa = (int)(fade * 28);
        if (aa <= 0) return;
        for (int i = 0; i < len; i++) {
            int px2 = streakPx - len / 2 + i;
            // Pixels outside the panel are skipped, so the streak never draws over the world
            // around it.
            if (px2 < px || px2 >= px + panelW) continue;
            float env = (float) Math.sin((float) i / len * Math.PI);
            int ia = (int)(env * aa);
            if (ia > 0) g.m_280509_(px2, streakY - 1, px2 + 1, streakY + 2, (ia << 24) | 0xE2C87A);
        }
    }

    // ── Palette ───────────────────────────────────────────────────────────────
    private static final int C_GOLD_BRIGHT = 0xFFE2C87A;
    private static final int C_GOLD      = 0xFFD0A030;
    private static final int C_GOLD_DIM  = 0xFF906020;
    private static final int C_CREAM     = 0xFFFFF4CF;
    private static final int C_TEXT      = 0xFFC8C0A0;
    private static final int C_TEXT_MID  = 0xFFB0A070;
    private static final int C_TEXT_DARK = 0xFF8A7050;

    // Panel
    private static final int C_PANEL_BG  = 0xA8050301;

    // Separator / slot fill
    private static final int C_SEP       = 0x70A07840;
    private static final int C_SLOT_BG   = 0x5C221608;

    // Progress bar
    private static final int C_BAR_TRACK   = 0xFF0E0A05;
    private static final int C_BAR_TRACK_H = 0xFF181008;
    private static final int C_BAR_DARK    = 0xFF6A4820;
    private static final int C_BAR_MID     = 0xFF9C6E30;
    private static final int C_BAR_BRIGHT  = 0xFFD4A050;
    private static final int C_BAR_EDGE    = 0xFFEED080;
    private static final int C_BAR_GLOW    = 0xFFE2C87A;

    // ── Widgets ───────────────────────────────────────────────────────────────
    private Hitbox leftArrow, rightArrow;
    private Hitbox confirmBtn;

    private static final class Hitbox {
        final int x, y, w, h;
        Hitbox(int x, int y, int w, int h) {
            this.x = x; this.y = y; this.w = w; this.h = h;
        }
        boolean contains(double mx, double my) {
            // Edges are inclusive, so a box reacts over w + 1 by h + 1 pixels.
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }

    public CharacterChooseScreen() { this(Collections.emptyList(), ""); }

    public CharacterChooseScreen(List<Ascendracore.CharacterClassData> serverClasses, String notice) {
        super(Component.m_237113_("Choose Character Class"));
        applyServerClasses(serverClasses, notice);
    }

    /**
     * Refresh the displayed class list without closing the Screen. Falls back to
     * the local class config, then to a single fallback class, when the given
     * list is empty.
     */
    public void applyServerClasses(List<Ascendracore.CharacterClassData> serverClasses, String notice) {
        // Keep the currently selected class (matched by id) when it is still in
        // the new list; otherwise start at the first class.
        String keepId = selectedIndex >= 0 && selectedIndex < classes.size()
                ? classes.get(selectedIndex).id : null;

        classes.clear();
        if (serverClasses != null) classes.addAll(serverClasses);
        if (classes.isEmpty()) classes.addAll(Ascendracore.CLASS_CONFIG.parse());
        // After this fallback chain the list always holds at least one class. The rendering and
        // confirm code rely on that.
        if (classes.isEmpty()) classes.add(Ascendracore.CharacterClassData.fallback());

        int idx = 0;
        if (keepId != null) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).id.equals(keepId)) { idx = i; break; }
            }
        }
        selectedIndex = idx;
        // Any running slide is dropped because fromIndex/toIndex may point past the end of the new
        // list.
        transitioning = false;
        // Clearing confirmMs re-enables CONFIRM, so a server reply that refreshes the list (for
        // example a denial with a notice) lets the player choose again.
        confirmMs = -1L;
        confirmFlash = 0f;
        setNotice(notice);
        triggerBarAnimation();
    }

    private void setNotice(String text) {
        notice = text == null ? "" : text;
        // An empty notice stores time 0, so drawNotice returns early instead of timing it.
        noticeMs = notice.isEmpty() ? 0L : System.currentTimeMillis();
    }

    private void triggerBarAnimation() {
        statAnimStartMs = System.currentTimeMillis();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Scaling helpers
    // ─────────────────────────────────────────────────────────────────────────

    /** Scale a layout dimension from 500×282 base space to actual pixels. */
    private int s(int v) { return Math.round(v * uiScale); }
    /** Scaled x-offset from panel left edge. */
    private int px(int rel) { return px + s(rel); }
    /** Scaled y-offset from panel top edge. */
    private int py(int rel) { return py + Math.round(rel * uiScale); }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Never upscale beyond the base size; shrink (down to 0.66) only when the
        // game window is too small to fit the panel.
        float fw = f_96543_ / (float) BASE_W;
        float fh = f_96544_ / (float) BASE_H;
        // The scale is 95 % of the tighter fit, clamped to [0.66, 1]. For a 400×250 window: fw =
        // 0.8, fh ≈ 0.886, so 0.8 × 0.95 = 0.76, giving a 380×214 panel. Below about 0.66 the
        // panel can extend past the window.
        uiScale = Math.min(1f, Math.max(0.66f, Math.min(fw, fh) * 0.95f));
        panelW = Math.round(BASE_W * uiScale);
        panelH = Math.round(BASE_H * uiScale);
        px = (f_96543_ - panelW) / 2;
        py = (f_96544_ - panelH) / 2;
        // Hitboxes hold absolute pixels, so they must be rebuilt whenever px, py or uiScale change
        // here.
        rebuildHitboxes();
    }

    private void rebuildHitboxes() {
        int cx = px + panelW / 2;
        int navY = py + panelH - s(38);
        leftArrow  = new Hitbox(cx - s(84), navY, s(26), s(18));
        // The arrows mirror each other around the panel centre: the left one spans cx-84..cx-58
        // and the right one cx+58..cx+84 (at scale 1). Both sit below CBOT.
        rightArrow = new Hitbox(cx +  s(58),  navY, s(26), s(18));
        // Confirm button along the bottom edge of the panel.
        confirmBtn = new Hitbox(px + s(76), py + panelH - s(16), panelW - s(152), s(13));
    }

    @Override public boolean m_7043_() { return true; }  // isPauseScreen
    @Override public boolean m_6913_() { return false; } // shouldCloseOnEsc

    @Override
    public void m_7379_() {
        // No player loaded yet -> ignore close.
        if (Minecraft.m_91087_().f_91074_ == null) return;
        // The server is still waiting for an explicit choice; only CONFIRM may
        // end this screen.
        if (shouldOpen()) return;
        // Reached only when a player exists and shouldOpen() is false.
        super.m_7379_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int mod) {
        // Arrow keys + A/D for navigation
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A) { navigate(-1); return true; }
        if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D) { navigate( 1); return true; }
        // Enter / Space to confirm
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE) { doConfirm(); return true; }
        // ESC / K - close the screen only if the player is loaded
        // and no class choice is pending; otherwise swallow the key.
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_K) {
            // This calls the superclass close directly and repeats the player and shouldOpen()
            // checks instead of going through this class's m_7379_. The key is consumed either
            // way, so Esc never reaches the default handling.
            if (Minecraft.m_91087_().f_91074_ != null && !shouldOpen()) super.m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, mod);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        if (leftArrow.contains(mx, my))  { navigate(-1); return true; }
        if (rightArrow.contains(mx, my)) { navigate(+1); return true; }
        if (confirmBtn.contains(mx, my)) { doConfirm();  return true; }
        return super.m_6375_(mx, my, btn);
    }

    /** Wheel over the left column scrolls its base stats block. */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The wheel is only captured when the stats actually overflow and the cursor is inside the
        // left column's content rows.
        if (leftScrollMax > 0
                && mx >= px(LCOL_X) && mx < px(LCOL_X + LCOL_W)
                && my >= py(CTOP) && my < py(CBOT)) {
            // One wheel notch moves s(10) px. A positive delta scrolls toward the top, and the
            // result is clamped to [0, leftScrollMax].
            leftScrollY = Math.max(0, Math.min(leftScrollMax,
                    leftScrollY - (int)(delta * s(10))));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    private void navigate(int dir) {
        // With zero or one class there is nothing to page to. The arrows still draw but do
        // nothing.
        if (classes.size() <= 1) return;
        // If a slide is still running, it is snapped to its target first. The new slide then
        // starts from the card actually on screen, not from a stale fromIndex.
        if (transitioning) {
            selectedIndex = toIndex;
            transitioning = false;
        }
        fromIndex    = selectedIndex;
        // floorMod wraps in both directions. With 4 classes, index 0 and dir -1 gives 3, and index
        // 3 and dir +1 gives 0.
        toIndex      = Math.floorMod(selectedIndex + dir, classes.size());
        slideDir     = dir;
        slideStartMs = System.currentTimeMillis();
        transitioning = true;
        selectedIndex = toIndex;
        // Scroll is reset because the next class's stats block can sit at a different height.
        leftScrollY = 0; // each class can be a different length - start at top
        triggerBarAnimation();
        // Spark from the arrow that was clicked
        Hitbox btn = dir < 0 ? leftArrow : rightArrow;
        spawnBurst(btn.x + btn.w / 2f, btn.y + btn.h / 2f, 18, 1.0f);
    }

    private void doConfirm() {
        // While a confirm is pending, further clicks or Enter/Space send no second packet. Only a
        // server refresh or the timeout in m_86600_ clears confirmMs.
        if (confirmMs >= 0L) return;  // already confirmed - wait for server response
        if (selectedIndex < 0 || selectedIndex >= classes.size()) return;
        setNotice("");
        confirmFlash  = 1.0f;
        confirmMs     = System.currentTimeMillis();
        Ascendracore.CHANNEL.sendToServer(new Ascendracore.ChooseClassC2SPacket(classes.get(selectedIndex).id));
        // Big eruption from the confirm button
        spawnBurst(confirmBtn.x + confirmBtn.w / 2f, confirmBtn.y + confirmBtn.h / 2f, 60, 2.2f);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        tickStreak();
        ticksOpen++;

        // Fade confirmation flash.
        if (confirmFlash > 0f) confirmFlash = Math.max(0f, confirmFlash - 0.05f);

        Minecraft mc = Minecraft.m_91087_();

        // Close once the server reports the class as chosen and the confirm
        // flash has finished fading.
        boolean chosenPerServer = mc.f_91074_ != null && Ascendracore.ClientForgeEvents.isClassChosenPerServer();
        // Closing waits until the flash has faded: 0.05 per tick from 1.0 is 20 ticks. The
        // ticksOpen check keeps the screen up for at least three ticks, even if the chosen flag is
        // already set when it opens.
        if (chosenPerServer && confirmFlash <= 0f && ticksOpen > 2) {
            mc.m_91152_(null);
            return;
        }

        // 5-s network timeout: server sent no reply (disconnect, packet loss).
        // Reset button and show a recoverable error.
        if (confirmMs >= 0L && System.currentTimeMillis() - confirmMs > CONFIRM_TIMEOUT_MS) {
            // Re-arms CONFIRM once CONFIRM_TIMEOUT_MS has passed since the click without the
            // screen closing or the list being refreshed.
            confirmMs = -1L;
            setNotice("No answer from the server - please try again.");
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Render
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);  // vanilla dimmed background
        drawAtmosphere(g);
        emitAmbientEmbers();
        drawPanel(g);
        drawTopBar(g);
        drawDividers(g);

        // Scissor the slide content to the panel only — without this clip the
        // old card scrolls off its left edge while the new one enters from the
        // right, and both would stretch across the whole world viewport.
        int scX1 = px(LCOL_X - 1);
        int scY1 = py(CTOP);
        int scX2 = px(RCOL_X + RCOL_W + 1);
        int scY2 = py(CBOT);
        // The clip spans from one pixel left of the left column to one pixel right of the right
        // column, and from CTOP to CBOT. The navigation strip and confirm button lie below CBOT
        // and are drawn after the clip is removed.
        g.m_280588_(scX1, scY1, scX2, scY2);
        int totalW = scX2 - scX1;

        // When a slide finishes, transitioning stays true and slideProgress() returns 1. The
        // outgoing card then gets alpha 0 and drawContent skips it, so only the incoming card
        // shows.
        if (transitioning && !classes.isEmpty()) {
            float ease    = easeOutExpo(slideProgress());
            // With ease = 1 the outgoing card is pushed a full clip width to the side, entirely
            // outside the scissor.
            int   fromOff = (int)(-slideDir * ease * totalW);
            int   toOff   = (int)( slideDir * (1f - ease) * totalW);
            float sp      = slideProgress();
            // Both alphas run 1.6× faster than the slide, so the cross-fade ends at 62.5 % of
            // SLIDE_MS. At sp = 0.5, fromA = 51 and toA = 204.
            int   fromA   = Math.max(0, (int)((1f - sp * 1.6f) * 255));
            int   toA     = Math.min(255, (int)(sp * 1.6f * 255));
            drawContent(g, classes.get(fromIndex), fromOff, fromA, mx, my, false);
            drawContent(g, classes.get(toIndex),   toOff,   toA,   mx, my, true);
        } else if (!classes.isEmpty()) {
            drawContent(g, classes.get(selectedIndex), 0, 255, mx, my, true);
        }

        g.m_280618_();

        // The streak and particles are drawn after the scissor is popped, so they can cover the
        // whole panel, including the title and the button area.
        drawStreak(g);    // passes over panel interior only
        drawParticles(g); // ambient motes and click bursts
        drawNavStrip(g, mx, my);
        drawNotice(g);
        drawConfirmBar(g, mx, my);
        super.m_88315_(g, mx, my, pt);
    }

    /**
     * The current notice as a small pulsing red line under the content area;
     * it fades out over its last second and is cleared after NOTICE_SHOW_MS.
     */
    private void drawNotice(GuiGraphics g) {
        if (notice.isEmpty()) return;
        long age = System.currentTimeMillis() - noticeMs;
        if (age > NOTICE_SHOW_MS) { notice = ""; return; }
        // Hold at full strength, then fall off over the final second.
        float fade = age > NOTICE_SHOW_MS - 1000L
                ? (NOTICE_SHOW_MS - age) / 1000f : 1f;
        // A notice holds full alpha until its last second. At age 7500 ms, fade = 0.5 and alpha =
        // 127. Alpha never drops below 8 before the notice is cleared.
        int alpha = Math.max(8, (int)(fade * 255f));
        // Warning-red throb: red channel oscillates, green held low.
        long t = System.currentTimeMillis();
        // The red channel swings between 145 and 255, while green and blue stay fixed at 0x5A and
        // 0x48.
        int pulse = 200 + (int)(Math.sin(t / 220.0) * 55);
        int color = (alpha << 24) | (pulse << 16) | 0x005A48;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        float scl = 0.72f;
        float tw = f_96547_.m_92895_(notice) * scl;
        pose.m_252880_(px + (panelW - tw) / 2f, py(CBOT) + s(3), 0f);
        pose.m_85841_(scl, scl, 1f);
        g.m_280056_(f_96547_, notice, 1, 1, (alpha / 3) << 24, false);
        g.m_280056_(f_96547_, notice, 0, 0, color, false);
        pose.m_85849_();
    }

    // ── Slide helpers ─────────────────────────────────────────────────────────

    private float slideProgress() {
        if (!transitioning) return 1f;
        return Math.min(1f, (System.currentTimeMillis() - slideStartMs) / (float) SLIDE_MS);
    }

    // ── Content (at current or offset position) ───────────────────────────────

    private void drawContent(GuiGraphics g, Ascendracore.CharacterClassData data,
                              int xOff, int a, int mx, int my, boolean liveStats) {
        if (a <= 0) return;
        drawLeftCol(g, data, xOff, a, mx, my, liveStats);
        drawCenter (g, data, xOff, a, mx, my);
        drawRightCol(g, data, xOff, a, liveStats);
    }

    // ── Left column ───────────────────────────────────────────────────────────

    private void drawLeftCol(GuiGraphics g, Ascendracore.CharacterClassData data,
                              int xOff, int a, int mx, int my, boolean isActive) {
        int lx = px(LCOL_X) + xOff;
        int ly = py(CTOP + 2);
        int colW = s(LCOL_W);
        tinyLabel(g, "EQUIPMENT", lx, ly, 0xFFC0A850);
        hline(g, lx, ly + s(9), colW, C_SEP);
        ly += s(14);

        ly = equipRow(g, lx, colW, ly, "Main Hand",  data.mainHand,     a, mx, my);
        ly = equipRow(g, lx, colW, ly, "Off Hand",   data.offHand,      a, mx, my);
        ly = equipRow(g, lx, colW, ly, "Head",        data.armorHead,    a, mx, my);
        ly = equipRow(g, lx, colW, ly, "Chest",       data.armorChest,   a, mx, my);
        ly = equipRow(g, lx, colW, ly, "Legs",        data.armorLegs,    a, mx, my);
        ly = equipRow(g, lx, colW, ly, "Feet",        data.armorBoots,   a, mx, my);

        if (!data.extras.isEmpty()) {
            ly += s(4);
            tinyLabel(g, "EXTRAS", lx, ly, 0xFFC0A850);
            hline(g, lx, ly + s(9), s(52), C_SEP);
            ly += s(14);
            for (ItemStack st : data.extras) {
                // Extras that would start below base y 230 are not drawn at all; the list is cut
                // off rather than scrolled.
                if (ly > py(230)) break;
                // Hover highlighting applies only to stacks for which m_41619_() is false.
                boolean hov = !st.m_41619_() && mx >= lx && mx <= lx + s(16) && my >= ly - 2 && my < ly + s(14);
                if (hov) {
                    g.m_280509_(lx - 1, ly - 3, lx + s(16) + 1, ly + s(15), sa(0x28F0C060, a));
                    g.m_280509_(lx,     ly - 2, lx + s(16),     ly + s(14), sa(0x50D0A030, a));
                }
                slot(g, lx, ly - 2, s(16), a);
                g.m_280480_(st, lx, ly - 2);
                smallText(g, trimW(st.m_41786_().getString(), colW - s(22)), lx + s(19), ly + 1, sa(hov ? C_CREAM : C_TEXT, a));
                ly += s(14);
            }
        }

        // ── BASE STATS (scrollable, clipped to column) ──
        // The equipment and extras above can leave too little room for the
        // stats block, so it is drawn at a scrolled Y inside a scissored region
        // that clips it to the left column.
        final int STAT_LINE_H = s(9);   // tinyAttrLine advances s(9)
        // This total must equal what the stats block below actually advances: s(5) gap, s(12)
        // header and one STAT_LINE_H per line. At scale 1 that is 5 + 12 + 54 = 71. Adding or
        // removing a stat line without updating the 6 breaks scrolling.
        final int STATS_TOTAL = s(5) + s(12) + 6 * STAT_LINE_H;  // matches drawing below
        int statsTopY  = ly;
        int statsAvail = py(CBOT - 3) - statsTopY;   // visible viewport height
        if (isActive) {
            // Only the active card updates the scroll range. During a slide the outgoing card is
            // drawn too and would otherwise overwrite leftScrollMax with its own, different
            // height.
            leftScrollMax = Math.max(0, STATS_TOTAL - statsAvail);
            leftScrollY   = Math.max(0, Math.min(leftScrollMax, leftScrollY));
        }
        int scrollOff = isActive ? leftScrollY : 0;
        // The outgoing card is always drawn unscrolled, because leftScrollY belongs to the
        // incoming card.
        int sly = statsTopY + s(5) - scrollOff;  // scrolled virtual Y for stats

        // Clip to the left column so stats never bleed onto the centre / right panel.
        int scStatsTop = Math.max(statsTopY, py(CTOP));
        int scStatsBot = py(CBOT - 3);
        int scStatsR   = lx + colW + s(4);
        // This nested scissor must be popped by the m_280618_ call after the stat lines, before
        // anything else is drawn in the column.
        g.m_280588_(lx, scStatsTop, scStatsR, scStatsBot);

        if (sly + s(12) > scStatsTop && sly < scStatsBot) {
            tinyLabel(g, "BASE STATS", lx, sly, 0xFFC0A850);
            hline(g, lx, sly + s(9), colW, C_SEP);
        }
        sly += s(12);
        sly = tinyAttrLine(g, lx, colW, sly, "HP", fmtClassValue(data.startHp), a);
        sly = tinyAttrLine(g, lx, colW, sly, "Attack Damage", fmtClassValue(data.startAttack), a);
        sly = tinyAttrLine(g, lx, colW, sly, "Armor", fmtClassValue(data.startArmor), a);
        sly = tinyAttrLine(g, lx, colW, sly, "Spell Power", fmtClassValue(data.startSpellPower), a);
        sly = tinyAttrLine(g, lx, colW, sly, "Move Speed", fmtClassSpeed(data.startSpeed), a);
        sly = tinyAttrLine(g, lx, colW, sly, "Mana", fmtClassValue(data.startMana), a);

        g.m_280618_();

        // ── Scroll indicator (only when content overflows) ──
        if (isActive && leftScrollMax > 0 && statsAvail > 0) {
            int indX = lx + colW + s(2);
            // The indicator track starts level with the first stat line, not the section header,
            // and never extends past the column bottom.
            int indY1 = statsTopY + s(5), indY2 = Math.min(indY1 + statsAvail, py(CBOT - 3));
            int indH  = indY2 - indY1;
            if (indH > 2) {
                // Track
                g.m_280509_(indX, indY1, indX + s(2), indY2, sa(0x28A07840, a));
                // Thumb
                int thumbH = Math.max(s(5), (int)((float)indH * statsAvail / STATS_TOTAL));
                // The thumb is sized by the visible fraction and moved by the scroll fraction. For
                // example, with indH 60, statsAvail 60 and STATS_TOTAL 71, the thumb is 50 high,
                // and at full scroll it sits 10 px below indY1.
                int thumbY = indY1 + (int)((float)(indH - thumbH) * leftScrollY / leftScrollMax);
                g.m_280509_(indX, thumbY, indX + s(2), thumbY + thumbH, sa(0xBBD4A050, a));
                // Pulsing gold hint at the bottom edge when not fully scrolled.
                if (leftScrollY < leftScrollMax) {
                    long t = System.currentTimeMillis();
                    int pa = 80 + (int)(Math.sin(t / 380.0) * 70);
                    g.m_280509_(indX, indY2 - s(2), indX + s(2), indY2, (pa << 24) | 0xE2C87A);
                }
            }
        }
    }

    /** Tiny label:value for BASE STATS - skipped when outside the column viewport. */
    private int tinyAttrLine(GuiGraphics g, int lx, int colW, int ly,
                               String label, String val, int a) {
        // Lines outside the content rows are skipped, but the returned Y still advances, so
        // scrolling keeps every line's position.
        if (ly + s(9) > py(CTOP) && ly < py(CBOT - 3)) {
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            pose.m_252880_(lx, ly, 0);
            pose.m_85841_(0.72f, 0.72f, 1f);
            g.m_280056_(f_96547_, label, 0, 0, sa(C_TEXT_DARK, a), false);
            // The value x is computed in the 0.72-scaled space, so colW / 0.72 puts its right edge
            // at colW on screen. For colW 148 that is about 205 scaled units.
            int valX = (int)(colW / 0.72f) - f_96547_.m_92895_(val) - 1;
            g.m_280056_(f_96547_, val, valX, 0, sa(C_TEXT, a), false);
            pose.m_85849_();
        }
        return ly + s(9);
    }

    /** Tiny single-line text - skipped when outside the content area. */
    private int tinyPassiveLine(GuiGraphics g, int lx, int ly, String text, int color) {
        if (ly + s(9) > py(CTOP) && ly < py(CBOT - 3)) {
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            pose.m_252880_(lx, ly, 0);
            pose.m_85841_(0.72f, 0.72f, 1f);
            g.m_280056_(f_96547_, text, 0, 0, color, false);
            pose.m_85849_();
        }
        return ly + s(9);
    }

    /** label ......... value right-aligned */
    private int attrLine(GuiGraphics g, int lx, int colW, int ly, String label, String val, int a) {
        smallText(g, label, lx,            ly, sa(C_TEXT_DARK, a));
        smallText(g, val,   lx + colW - (int)(f_96547_.m_92895_(val) * 0.8f),         ly, sa(C_TEXT, a));
        return ly + s(11);
    }

    /** Class values with two decimals. */
    private static String fmtClassValue(double v) {
        // Locale.US fixes the decimal point, so values do not switch to commas under other system
        // locales.
        return String.format(Locale.US, "%.2f", v);
    }

    /** Movement needs one extra decimal; 2.000 is intentionally shown as 2.00. */
    private static String fmtClassSpeed(double v) {
        String s = String.format(Locale.US, "%.3f", v);
        // "%.3f" always yields three decimals, and at most one trailing zero is dropped. So 2.0 →
        // "2.00", 0.13 → "0.13", and 0.125 stays "0.125". The result always keeps at least two
        // decimals.
        if (s.endsWith("00")) return s.substring(0, s.length() - 1);
        if (s.endsWith("0") && !s.endsWith(".10") && !s.endsWith(".20")) {
            return s.substring(0, s.length() - 1);
        }
        return s;
    }

    /** Equipment row: label + small slot thumbnail + item name. */
    private int equipRow(GuiGraphics g, int lx, int colW, int ly,
                          String label, ItemStack stack, int a, int mx, int my) {
        int sx       = lx + s(54);  // slot x (16px)
        int slotSize = s(16);
        boolean hov  = !stack.m_41619_() && mx >= sx && mx <= sx + slotSize && my >= ly - 1 && my < ly + slotSize;
        smallText(g, label, lx, ly + 1, sa(C_TEXT_DARK, a));
        if (hov) {
            g.m_280509_(sx - 1, ly - 2, sx + slotSize + 1,  ly + slotSize + 1, sa(0x28F0C060, a));
            g.m_280509_(sx,     ly - 1, sx + slotSize,       ly + slotSize,     sa(0x50D0A030, a));
        }
        slot(g, sx, ly - 1, slotSize, a);
        if (!stack.m_41619_()) {
            g.m_280480_(stack, sx, ly - 1);
            smallText(g, trimW(stack.m_41786_().getString(), colW - s(78)),
                      lx + s(73), ly + 1, sa(hov ? C_CREAM : C_TEXT, a));
        } else {
            smallText(g, "\u2014", lx + s(73), ly + 1, sa(C_TEXT_DARK, a));
        }
        return ly + s(15);
    }


    // ── Centre ────────────────────────────────────────────────────────────────

    private void drawCenter(GuiGraphics g, Ascendracore.CharacterClassData data, int xOff, int a, int mx, int my) {
        int cx   = px(250) + xOff;          // panel centre x
        int botY = py(CBOT - 32);           // model base line

        // Class name
        String cname = data.displayName;
        int tw  = f_96547_.m_92895_(cname);
        int tx  = cx - tw / 2;
        int nameY = py(CTOP + 4);
        g.m_280056_(f_96547_, cname, tx + 1, nameY + 1, 0x50000000, false);
        g.m_280056_(f_96547_, cname, tx, nameY, C_GOLD_BRIGHT, false);

        // Simple underline beneath name
        int ulW = Math.min(tw + s(16), s(160));
        g.m_280509_(cx - ulW / 2, nameY + 10, cx + ulW / 2, nameY + 11, C_SEP);
        g.m_280509_(cx - ulW / 2, nameY + 11, cx + ulW / 2, nameY + 12, 0x20C8A160);

        // Pulsing glow column behind the model.
        long now = System.currentTimeMillis();
        float pulse = 0.6f + 0.4f * (float) Math.sin(now / 950.0);
        int[] glowW  = {s(40), s(30), s(22), s(14)};
        int[] glowBg  = {5, 8, 11, 15};
        for (int gi = 0; gi < glowW.length; gi++) {
            int ga = (int)(glowBg[gi] * pulse * (a / 255f));
            if (ga > 0) g.m_280509_(cx - glowW[gi], py(CTOP + 18), cx + glowW[gi], botY - s(1), (ga << 24) | 0x7C6230);
        }

        // Warm light pool under the model.
        g.m_280509_(cx - s(28), botY + s(4), cx + s(28), botY + s(5), sa(0xFFB8915A, (int)(110 * a / 255f)));
        g.m_280509_(cx - s(20), botY + s(5), cx + s(20), botY + s(6), sa(C_GOLD_BRIGHT, (int)(50 * a / 255f)));
        for (int gi = 3; gi >= 1; gi--) {
            int gha = (int)(6 * pulse * (4 - gi) / 3f * (a / 255f));
            if (gha > 0) g.m_280509_(cx - s(28 + gi*4), botY + s(3 + gi), cx + s(28 + gi*4), botY + s(5 + gi), (gha << 24) | 0xC9A56A);
        }
        renderInventoryModel(g, data, cx, botY, s(72), mx, my);
        // Pagination dots
        drawDots(g, cx, py(CBOT - 7), a);
    }

    /**
     * Draws the local player wearing the class gear. The inventory and rotation
     * are overwritten only for the duration of the draw call and restored
     * afterwards.
     */
    private void renderInventoryModel(GuiGraphics g, Ascendracore.CharacterClassData data,
                                      int cx, int cy, int size, int mx, int my) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        ItemStack[] savedArmor = new ItemStack[4];
        for (int i = 0; i < 4; i++) savedArmor[i] = player.m_150109_().f_35975_.get(i);
        // The selected hotbar slot is read once so the same slot is overwritten and later
        // restored, even if the selection changes during the draw.
        int sel = player.m_150109_().f_35977_;
        ItemStack savedMain = player.m_150109_().f_35974_.get(sel);
        ItemStack savedOff = player.m_150109_().f_35976_.get(0);
        float savedYBody = player.f_20883_;
        float savedYRot = player.m_146908_();
        float savedXRot = player.m_146909_();
        float savedYHead = player.f_20885_;
        float savedYHeadO = player.f_20886_;

        // The preview works by writing the class gear and a cursor-driven rotation straight onto
        // the local player, so every value changed here must also be restored in the finally
        // block. Otherwise an exception thrown while drawing would leave the player's real armor,
        // held items and facing replaced by the preview.
        try {
            player.m_150109_().f_35975_.set(3, previewStack(data.armorHead));
            player.m_150109_().f_35975_.set(2, previewStack(data.armorChest));
            player.m_150109_().f_35975_.set(1, previewStack(data.armorLegs));
            player.m_150109_().f_35975_.set(0, previewStack(data.armorBoots));
            player.m_150109_().f_35974_.set(sel, previewStack(data.mainHand));
            player.m_150109_().f_35976_.set(0, previewStack(data.offHand));
            // The cursor offset is turned into an angle against a fixed 50 px depth. For example,
            // with the cursor 50 px left of centre, atan2(50, 50) ≈ 0.785 rad; times 40 that is
            // about 31.4, so the body faces 211.4.
            float yaw = (float) Math.atan2(cx - mx, 50.0);
            float pitch = (float) Math.atan2(cy - size / 2 - my, 50.0);

            // Body and head turn with the cursor horizontally; the head also
            // tilts with it vertically.
            player.f_20883_ = 180f + yaw * 40f;              // body facing
            player.m_146922_(180f + yaw * 40f);              // yaw tracking
            player.m_146926_(-pitch * 20f);
            // Head yaw is copied from the body yaw, so the head never turns relative to the body;
            // only the pitch tilts it.
            player.f_20885_ = player.m_146908_();
            player.f_20886_ = player.m_146908_();
            Quaternionf bodyQ = new Quaternionf().rotateZ((float) Math.PI);
            // The same pitch × 20 value is used in degrees for the X rotation and converted to
            // radians here (0.017453292 = π/180), so both rotations stay in step.
            Quaternionf cameraQ = new Quaternionf().rotateX(pitch * 20f * 0.017453292f);
            InventoryScreen.m_280432_(g, cx, cy, size,
                    bodyQ,
                    cameraQ, player);
        } finally {
            // Armor index 0..3 is restored in the same order it was saved, matching the
            // boots..head writes above.
            for (int i = 0; i < 4; i++) player.m_150109_().f_35975_.set(i, savedArmor[i]);
            player.m_150109_().f_35974_.set(sel, savedMain);
            player.m_150109_().f_35976_.set(0, savedOff);
            player.f_20883_ = savedYBody;
            player.m_146922_(savedYRot);
            player.m_146926_(savedXRot);
            player.f_20885_ = savedYHead;
            player.f_20886_ = savedYHeadO;
        }
    }

    private static ItemStack previewStack(ItemStack stack) {
        // A null stack is replaced by ItemStack.f_41583_, so the inventory writes above never
        // receive null.
        return stack == null || stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }

    private void drawDots(GuiGraphics g, int cx, int dotY, int a) {
        if (classes.size() <= 1) return;
        int dw = s(4), gap = s(4);
        // The dots row is centred on cx. With 5 classes at scale 1 it is 5 × 8 − 4 = 36 px wide.
        int total = classes.size() * (dw + gap) - gap;
        int sx = cx - total / 2;
        for (int i = 0; i < classes.size(); i++) {
            boolean sel = (i == selectedIndex);
            g.m_280509_(sx + i*(dw+gap), dotY, sx + i*(dw+gap) + dw, dotY + s(2),
                         sa(sel ? C_GOLD_BRIGHT : 0xFF3A2E1C, a));
        }
    }


    // ── Right column ──────────────────────────────────────────────────────────

    private void drawRightCol(GuiGraphics g, Ascendracore.CharacterClassData data, int xOff, int a, boolean liveAnim) {
        int rx = px(RCOL_X) + xOff;
        int ry = py(CTOP + 2);
        int colW = s(RCOL_W);

        tinyLabel(g, "ATTRIBUTES", rx, ry, 0xFFC0A850);
        hline(g, rx, ry + s(9), colW, C_SEP);
        ry += s(17);

        long now = System.currentTimeMillis();
        int idx  = 0;
        for (Map.Entry<String,Integer> e : data.stats.entrySet()) {
            // Values are read on a 0..20 scale: 14 fills 70 %, and anything at 20 or above, or at
            // 0 or below, is clamped.
            float rawFill = Math.max(0f, Math.min(1f, e.getValue() / 20f));

            // Staggered + overshoot fill animation. The fill grows, overshoots
            // the target, then settles - gives every bar a springy "wake up" feel.
            float fill;
            // Cards that are not live (the outgoing card in a slide) show their final fill with no
            // animation.
            if (liveAnim && statAnimStartMs > 0) {
                // Each bar starts STAGGER_MS after the one before, so with 6 stats the last bar
                // starts 275 ms late and settles at 755 ms.
                long barDelay = idx * STAGGER_MS;
                long elapsed  = now - statAnimStartMs - barDelay;
                float t = Math.max(0f, Math.min(1f, elapsed / (float) BAR_FILL_MS));
                fill = rawFill * easeOutBack(t);
            } else {
                fill = rawFill;
            }

            String lbl = statLabel(e.getKey());
            String vs  = String.valueOf(e.getValue());
            smallText(g, lbl, rx, ry,              sa(C_TEXT_MID, a));
            smallText(g, vs,  rx + colW - (int)(f_96547_.m_92895_(vs) * 0.8f), ry, sa(C_CREAM, a));
            premiumBar(g, rx, ry + s(10), colW, s(4), fill, idx, a, now);
            ry += s(23);
            idx++;
        }

        // Passive: compact block - label + name + description lines.
        ClassPassives.Passive passive = ClassPassives.get(data.id);
        if (passive != null) {
            ry += s(2);
            tinyLabel(g, "PASSIVE", rx, ry, sa(0xFFC0A850, a));
            hline(g, rx, ry + s(9), colW, sa(C_SEP, a));
            ry += s(12);
            // Passive name in warm gold
            ry = tinyPassiveLine(g, rx, ry, "\u2726 " + passive.name(), sa(C_GOLD_BRIGHT, a));
            // Description lines - pre-split, rendered small
            for (String line : passive.description()) {
                ry = tinyPassiveLine(g, rx, ry, line, sa(C_TEXT, a));
            }
        }
    }

    /**
     * Premium stat bar: dark recessed track → bright fill →
     * shimmer sweep → luminous leading edge.
     *
     * fill ∈ [0,1] - overshoots slightly during the growth animation (easeOutBack).
     */
    private void premiumBar(GuiGraphics g, int bx, int by, int bw, int bh,
                             float fill, int statIdx, int a, long nowMs) {
        // ── track ──
        g.m_280509_(bx,  by,  bx + bw,  by + bh,     sa(C_BAR_TRACK,  a));
        // top-edge highlight (recessed lip effect)
        g.m_280509_(bx,  by,  bx + bw,  by + 1,        sa(C_BAR_TRACK_H, a));
        // bottom crisp line
        g.m_280509_(bx,  by + bh - 1, bx + bw, by + bh, sa(0xFF060403, a));

        // Below 0.5 % only the empty track is drawn; no fill, shimmer or edge.
        if (fill <= 0.005f) return;

        // Because of the easeOutBack overshoot, fill can be slightly above 1, so fw can run a few
        // pixels past the track end. The minimum of 2 px keeps a tiny value visible.
        int fw = Math.max(2, (int)(bw * fill));

        // ── fill body ──
        g.m_280509_(bx, by + 1,      bx + fw, by + bh - 1, sa(0xFF9C7030,  a));
        g.m_280509_(bx, by + 1,      bx + fw, by + 2,      sa(0x50E8D080, a)); // top sheen

        // ── shimmer sweep ──
        // Each bar sweeps independently with a phase offset so all 6 are
        // performing a different segment of the light traveling across the panel.
        float shimmerPeriod = 2200f; // ms per full sweep
        // The bars are offset by 2200 / 6 ≈ 367 ms each, so no two shimmers sit at the same point
        // of the sweep at once.
        float phase = statIdx * (shimmerPeriod / NUM_STATS);
        float shimPos = (((nowMs + phase) % shimmerPeriod) / shimmerPeriod); // 0→1
        int shimX = bx + (int)(shimPos * fw);
        // The shimmer is a fifth of the filled width but never narrower than 3 px. It is clipped
        // to the filled part only.
        int shimW = Math.max(3, fw / 5);
        if (shimX + shimW > bx && shimX < bx + fw) {
            int clampL = Math.max(bx, shimX);
            int clampR = Math.min(bx + fw, shimX + shimW);
            if (clampR > clampL) {
                int shimCX = (clampL + clampR) / 2;
                int shimHalf = (clampR - clampL) / 2;
                for (int px2 = clampL; px2 < clampR; px2++) {
                    float dist = shimHalf == 0 ? 1f : 1f - Math.abs(px2 - shimCX) / (float)shimHalf;
                    int shimA = (int)(dist * dist * 48); // quadratic falloff
                    if (shimA > 0) g.m_280509_(px2, by + 1, px2 + 1, by + bh - 1, (shimA << 24) | 0xFFFFCC);
                }
            }
        }

        // ── leading edge: bright column + glow halo ──
        int edgeX = bx + fw;
        g.m_280509_(edgeX - Math.min(2, fw), by + 1, edgeX, by + bh - 1, sa(C_BAR_EDGE, a));
        // The one-pixel glow is only drawn while the fill has not reached the track end.
        if (edgeX < bx + bw) {
            g.m_280509_(edgeX, by + 1, edgeX + 1, by + bh - 1, sa(0x60E2C87A, a)); // single-px glow
        }
    }

    // ── Structural draws ──────────────────────────────────────────────────────

    private void drawAtmosphere(GuiGraphics g) {
        // Flat translucent scrim over the whole screen.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x88000000);
    }

    private void drawPanel(GuiGraphics g) {
        // Animated outer border glow
        {
            long t = System.currentTimeMillis();
            int ba = 125 + (int)(Math.sin(t / 1100.0) * 38);
            g.m_280509_(px - 1, py - 1, px + panelW + 1, py + panelH + 1, (ba << 24) | 0x8F6C34);
        }
        // Main background
        g.m_280509_(px, py, px + panelW, py + panelH, C_PANEL_BG);

        // 1px-inset inner shade
        g.m_280509_(px + 1,        py + 1,          px + panelW - 1, py + panelH - 1, 0x26020100);
        // Soft top glow
        g.m_280509_(px + 1, py + 1, px + panelW - 1, py + s(76), 0x24130803);

        // Top edge line
        g.m_280509_(px + s(20), py + 1, px + panelW - s(20), py + 2, 0x24D4A850);

        // Corner brackets - pulsing
        long t = System.currentTimeMillis();
        int oa  = 110 + (int)(Math.sin(t / 650.0) * 55);
        int mainC = (oa << 24) | 0xBE962A;
        int dimC  = (oa / 3 << 24) | 0xD0AE52;
        int ss = s(14);

        // top-left
        g.m_280509_(px+2,        py+2,          px+2+ss,  py+3,          mainC);
        g.m_280509_(px+2,        py+2,          px+3,     py+2+ss,       mainC);
        g.m_280509_(px+s(5),     py+s(5),       px+s(7),  py+s(7),       dimC);

        // top-right
        g.m_280509_(px+panelW-2-ss, py+2,           px+panelW-2, py+3,           mainC);
        g.m_280509_(px+panelW-3,    py+2,           px+panelW-2, py+2+ss,        mainC);
        g.m_280509_(px+panelW-s(7), py+s(5),        px+panelW-s(5), py+s(7),     dimC);

        // bottom-left
        g.m_280509_(px+2,        py+panelH-3,   px+2+ss,  py+panelH-2,   mainC);
        g.m_280509_(px+2,        py+panelH-2-ss, px+3,     py+panelH-2,   mainC);
        g.m_280509_(px+s(5),     py+panelH-s(7), px+s(7),  py+panelH-s(5),dimC);

        // bottom-right
        g.m_280509_(px+panelW-2-ss, py+panelH-3,        px+panelW-2, py+panelH-2,        mainC);
        g.m_280509_(px+panelW-3,    py+panelH-2-ss,     px+panelW-2, py+panelH-2,        mainC);
        g.m_280509_(px+panelW-s(7), py+panelH-s(7),     px+panelW-s(5), py+panelH-s(5),  dimC);
    }

    private void drawTopBar(GuiGraphics g) {
        String lbl = "Select Your Origin";
        int tw = f_96547_.m_92895_(lbl);
        int tx = px + (panelW - tw) / 2;
        int ty = py + s(10);
        g.m_280056_(f_96547_, lbl, tx + 1, ty + 1, 0x50000000, false);
        g.m_280056_(f_96547_, lbl, tx,     ty,     C_GOLD_BRIGHT, false);
    }

    private void drawDividers(GuiGraphics g) {
        // Horizontal separators under the title and above the navigation strip,
        // inset by s(12) on both sides.
        g.m_280509_(px + s(12), py(CTOP - 1), px + panelW - s(12), py(CTOP), C_SEP);
        g.m_280509_(px + s(12), py(CTOP), px + panelW - s(12), py(CTOP + 1), 0x20C8A160);
        g.m_280509_(px + s(12), py(CBOT), px + panelW - s(12), py(CBOT + 1), C_SEP);
        long t = System.currentTimeMillis();
        int va = 45 + (int)(Math.sin(t / 900.0) * 22);
        // Pulsing vertical column dividers: crisp line plus pale highlight.
        int vx1 = px(CTR_X - 4);
        int vx2 = px(RCOL_X - 4);
        g.m_280509_(vx1, py(CTOP + 2), vx1 + 1, py(CBOT - 2), (va << 24) | 0xA07840);
        g.m_280509_(vx1 + 1, py(CTOP + 2), vx1 + 2, py(CBOT - 2), ((va / 4) << 24) | 0xC8A060);
        g.m_280509_(vx2, py(CTOP + 2), vx2 + 1, py(CBOT - 2), (va << 24) | 0xA07840);
        g.m_280509_(vx2 + 1, py(CTOP + 2), vx2 + 2, py(CBOT - 2), ((va / 4) << 24) | 0xC8A060);
    }

    private void drawNavStrip(GuiGraphics g, int mx, int my) {
        boolean lh = leftArrow.contains(mx, my), rh = rightArrow.contains(mx, my);
        arrowBtn(g, leftArrow,  "\u25C4", lh);
        arrowBtn(g, rightArrow, "\u25BA", rh);
        // Counter centred between the two arrows
        if (classes.size() > 1) {
            // The counter is 1-based for display; selectedIndex itself is 0-based.
            String cnt = (selectedIndex + 1) + " / " + classes.size();
            int cw   = f_96547_.m_92895_(cnt);
            // The text is centred as an 8 px tall line inside the arrow box height.
            int navY = leftArrow.y + (leftArrow.h - 8) / 2;
            g.m_280056_(f_96547_, cnt, px + panelW / 2 - cw / 2, navY, C_TEXT_DARK, false);
        }
    }

    private void arrowBtn(GuiGraphics g, Hitbox b, String sym, boolean hover) {
        if (hover) {
            g.m_280509_(b.x-2, b.y-2, b.x+b.w+2, b.y+b.h+2, 0x12F0C060);
            g.m_280509_(b.x-1, b.y-1, b.x+b.w+1, b.y+b.h+1, 0x30D8A030);
        }
        g.m_280509_(b.x, b.y, b.x+b.w, b.y+b.h, hover ? C_GOLD : 0xBB906020);
        int mid = b.y + b.h / 2;
        g.m_280509_(b.x+1, b.y+1,   b.x+b.w-1, mid,         hover ? 0xC8200E04 : 0xA0160A02);
        g.m_280509_(b.x+1, mid,     b.x+b.w-1, b.y+b.h-1,   hover ? 0xC8140902 : 0xA0100601);
        int tx = b.x + (b.w - f_96547_.m_92895_(sym)) / 2;
        int ty = b.y + (b.h - 8) / 2;
        g.m_280056_(f_96547_, sym, tx, ty+1, 0x50000000, false);
        g.m_280056_(f_96547_, sym, tx, ty,   hover ? 0xFFFFF080 : 0xFFCC9020, false);
    }

    private void drawConfirmBar(GuiGraphics g, int mx, int my) {
        Hitbox b    = confirmBtn;
        boolean sent  = confirmMs >= 0L;
        boolean hover = b.contains(mx, my) && !sent;
        long    t     = System.currentTimeMillis();
        int     lift  = hover ? 1 : 0; // tactile 3D lift on hover

        // Breathing outer glow - amber pulse when inviting confirm.
        if (!sent) {
            int glow  = 16 + (int)(Math.sin(t / 260.0) * 7);
            g.m_280509_(b.x - s(4), b.y - s(3) - lift, b.x + b.w + s(4), b.y + b.h + s(3) - lift,
                         (glow << 24) | 0xF0B040);
            g.m_280509_(b.x - s(2), b.y - s(2) - lift, b.x + b.w + s(2), b.y + b.h + s(2) - lift,
                         ((glow + 10) << 24) | 0xC88424);
        }

        int outer, topFill, botFill, shine, pulse;
        // Right after a click the button shows the flash colours until confirmFlash drops to 0.02.
        // After that it shows the dimmed waiting style until the screen closes or confirmMs is
        // cleared.
        if (sent && confirmFlash > 0.02f) {
            // Flash: bright amber outline that fades with confirmFlash.
            int fa = Math.min(255, (int)(confirmFlash * 240));
            outer    = (fa << 24) | 0xC08830;
            topFill  = 0xF03A1B08;
            botFill  = 0xE0220D04;
            shine    = 0x6EFFE7A8;
            pulse   = 0;
        } else if (sent) {
            outer    = 0x58784010;
            topFill  = 0x60301808;
            botFill  = 0x50201008;
            shine    = 0x10202010;
            pulse   = 0;
        } else if (hover) {
            outer    = 0xFFD6A538;
            topFill  = 0xF03A1B08;
            botFill  = 0xE0220D04;
            shine    = 0x6EFFE7A8;
            pulse   = 16 + (int)(Math.sin(t / 260.0) * 7);
        } else {
            outer    = 0xC28F4F16; // lavish parchment gold
            topFill  = 0xC22A1306;
            botFill  = 0xB2180903;
            shine    = 0x34E3B45A;
            pulse   = 16 + (int)(Math.sin(t / 260.0) * 7);
        }

        // Draw layers (lifted 1px on hover for tactile click feel).
        g.m_280509_(b.x, b.y - lift, b.x + b.w, b.y + b.h - lift, outer);
        int mid = b.y - lift + b.h / 2;
        g.m_280509_(b.x + 1, b.y + 1 - lift, b.x + b.w - 1, mid, topFill);
        g.m_280509_(b.x + 1, mid, b.x + b.w - 1, b.y + b.h - 1 - lift, botFill);
        // Slim top sheen instead of a chunky cartoon shine.
        g.m_280509_(b.x + s(6), b.y + s(1) - lift, b.x + b.w - s(6), b.y + s(2) - lift, shine);
        if (!sent && pulse > 0) {
            g.m_280509_(b.x + 2, b.y + 2 - lift, b.x + b.w - 2, b.y + b.h - 2 - lift,
                         (pulse << 24) | 0x5C2E0A);
        }

        // Label centered, drawn scaled down with a drop shadow.
        String label  = sent ? "CONFIRMING…" : "CONFIRM  ►";
        int    textCol = sent ? (confirmFlash > 0.02f ? C_CREAM : C_GOLD_DIM)
                              : (hover ? C_CREAM : 0xFFE3BC73);
        float  btnScale = 0.65f;
        // The label's scaled height is 8 × 0.65 = 5.2 px, and this centres it vertically in the
        // button.
        int    ty = b.y + (int)((b.h - 8f * btnScale) / 2f) - lift;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(b.x + b.w / 2f, ty, 0);
        pose.m_85841_(btnScale, btnScale, 1f);
        int lw = f_96547_.m_92895_(label);
        g.m_280056_(f_96547_, label, -lw / 2, 1, 0x50000000, false);
        g.m_280056_(f_96547_, label, -lw / 2, 0, textCol, false);
        pose.m_85849_();
    }

    // ── Draw helpers ──────────────────────────────────────────────────────────

    private void rect(GuiGraphics g, int rx, int ry, int rw, int rh, int col) {
        g.m_280509_(rx,           ry,           rx+rw,    ry+1,     col);
        g.m_280509_(rx,           ry+rh-1,      rx+rw,    ry+rh,    col);
        g.m_280509_(rx,           ry,           rx+1,     ry+rh,    col);
        g.m_280509_(rx+rw-1,      ry,           rx+rw,    ry+rh,    col);
    }

    /** Simple L-shaped corner bracket. fx/fy = true if corner is on right/bottom edge. */
    private void corner(GuiGraphics g, int cx, int cy, int arm, boolean fx, boolean fy) {
        int dx = fx ? -1 : 0, dy = fy ? -1 : 0;
        int hx1 = fx ? cx - arm : cx, hx2 = fx ? cx : cx + arm;
        g.m_280509_(hx1, cy + dy, hx2, cy + dy + 1, 0xC0AA8448);
        int vy1 = fy ? cy - arm : cy, vy2 = fy ? cy : cy + arm;
        g.m_280509_(cx + dx, vy1, cx + dx + 1, vy2, 0xC0AA8448);
        g.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, C_GOLD_BRIGHT);
    }

    private void hline(GuiGraphics g, int x, int y, int w, int col) {
        g.m_280509_(x, y, x+w, y+1, col);
    }

    private void slot(GuiGraphics g, int x, int y, int size, int a) {
        g.m_280509_(x, y, x+size, y+size, sa(C_SLOT_BG, a));
        rect(g, x, y, size, size, sa(0x38AA8448, a));
    }

    private void smallText(GuiGraphics g, String text, int x, int y, int color) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        pose.m_85841_(0.8f, 0.8f, 1f);
        g.m_280056_(f_96547_, text, 0, 0, color, false);
        pose.m_85849_();
    }

    /**
     * Tiny-caps label drawn at 0.82 scale with 1px extra letter spacing, used as
     * a quiet section heading. Non-bold.
     */
    private void tinyLabel(GuiGraphics g, String text, int x, int y, int color) {
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        pose.m_85841_(0.82f, 0.82f, 1f);
        // Characters are placed one at a time with 1 extra unit between them, measured in the
        // 0.82-scaled space.
        int cx = 0;
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            g.m_280056_(f_96547_, ch, cx, 0, color, false);
            cx += f_96547_.m_92895_(ch) + 1;
        }
        pose.m_85849_();
    }

    /** Render text character by character with 1px extra spacing. */
    private void spacedLabel(GuiGraphics g, String text, int x, int y, int color) {
        int cx = x;
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i+1);
            g.m_280056_(f_96547_, ch, cx, y, color, false);
            cx += f_96547_.m_92895_(ch) + 1;
        }
    }

    private int spacedWidth(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) w += f_96547_.m_92895_(text.substring(i, i+1)) + 1;
        return Math.max(0, w - 1);
    }

    // ── Color helpers ─────────────────────────────────────────────────────────

    /** Apply alpha multiplier (0-255) to color's existing alpha. */
    private static int sa(int argb, int ma) {
        int oa = (argb >>> 24) & 0xFF;
        // The multiplier scales the colour's own alpha rather than replacing it, and it is meant
        // to be 0..255. For example, 0xA8 (168) with ma 128 gives 84 (0x54).
        return (((oa * ma) / 255) << 24) | (argb & 0x00FFFFFF);
    }

    // ── Easing ────────────────────────────────────────────────────────────────

    private static float easeOutExpo(float t) {
        // Short-circuits at 1 because 1 − 2^-10 would leave the card about 0.1 % short of its
        // resting place. At t = 0.5 the value is already 0.969.
        return t >= 1f ? 1f : 1f - (float) Math.pow(2.0, -10.0 * t);
    }

    /** easeOutBack with a mild overshoot - bar springs to target and rests. */
    private static float easeOutBack(float t) {
        if (t >= 1f) return 1f;
        float c1 = 1.30158f;
        float c3 = c1 + 1f;
        // For t = 0 this gives 1 − 2.30158 + 1.30158 = 0. The curve peaks near 1.06 at t ≈ 0.62,
        // then settles on 1. That is about a 6 % overshoot, so bars briefly grow past their value.
        return 1f + c3 * (float) Math.pow(t - 1, 3) + c1 * (float) Math.pow(t - 1, 2);
    }

    // ── Text utility ──────────────────────────────────────────────────────────

    private String trimW(String text, int maxW) {
        // Widths are multiplied by 0.8 to match smallText's scale. Characters are added until text
        // plus ellipsis would exceed maxW, so the result including "…" always fits.
        if (f_96547_.m_92895_(text) * 0.8f <= maxW) return text;
        String ell = "\u2026";
        int ew = (int)(f_96547_.m_92895_(ell) * 0.8f);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (f_96547_.m_92895_("" + sb + c) * 0.8f + ew > maxW) break;
            sb.append(c);
        }
        return sb + ell;
    }

    /** Display label for a stat key; unknown keys are shown as-is. */
    private static String statLabel(String key) {
        // Known keys are mapped to the display names below. Any other key is shown exactly as
        // stored.
        return switch (key) {
            case "strength"     -> "Strength";
            case "endurance"    -> "Armor";
            case "mind"         -> "Mind";
            case "dexterity"    -> "Agility";
            case "intelligence" -> "Intelligence";
            case "vitality"     -> "Vitality";
            default             -> key;
        };
    }
}
