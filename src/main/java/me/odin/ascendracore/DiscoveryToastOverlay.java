package me.odin.ascendracore;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side overlay that renders the "DISCOVERY" toast with its
 * subject in the upper-centre of the screen over the regular HUD.
 *
 *   - WARM GOLD accent for normal discoveries.
 *   - RED accent + "BOSS DISCOVERED" header for bosses.
 *   - Fade-in, hold, fade-out animation tracked against
 *     {@link System#currentTimeMillis()}.
 *   - Queue caps at 8 toasts; further toasts are dropped while the
 *     queue is full.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "ascendracore",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DiscoveryToastOverlay {

    /** Lifecycle. Total = fade-in + hold + fade-out. */
    private static final long FADE_IN_MS  = 300L;
    private static final long HOLD_MS     = 2600L;
    private static final long FADE_OUT_MS = 700L;
    /**
     * 300 + 2600 + 700 = 3600 ms from the first frame a toast is drawn until it is dropped.
     */
    private static final long TOTAL_MS    = FADE_IN_MS + HOLD_MS + FADE_OUT_MS;

    /**
     * Counts only waiting entries, not the toast on screen, so up to 9 can be pending; push
     * discards new toasts beyond this.
     */
    private static final int MAX_QUEUED = 8;

    /** A queued toast entry. */
    private record Toast(Component subject, int coins, boolean boss) {}

    /**
     * Every access to QUEUE goes through synchronized (QUEUE); current and currentStart are read
     * and written outside that lock.
     */
    private static final ArrayDeque<Toast> QUEUE = new ArrayDeque<>();
    private static Toast current;
    private static long currentStart;

    private DiscoveryToastOverlay() {}

    /** Push a new toast onto the queue. Called from the client packet
     *  handler. */
    public static void push(Component subject, int coins, boolean boss) {
        synchronized (QUEUE) {
            if (QUEUE.size() < MAX_QUEUED) {
                QUEUE.addLast(new Toast(subject, coins, boss));
            }
        }
    }

    /** Drop the current toast and any queued entries. */
    public static void clear() {
        synchronized (QUEUE) { QUEUE.clear(); }
        // Set after the lock is released, so a frame already drawing keeps its local copy of the
        // toast until it finishes.
        current = null;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91066_.f_92062_) return;

        long now = System.currentTimeMillis();

        // Promote the next queued toast if our current one timed out.
        if (current != null && (now - currentStart) > TOTAL_MS) {
            current = null;
        }
        if (current == null) {
            synchronized (QUEUE) {
                current = QUEUE.pollFirst();
            }
            if (current == null) return; // queue empty
            // The clock starts when a toast is first shown, not when it was pushed, so waiting in
            // the queue never shortens its display time.
            currentStart = now;
        }

        // The timeout check is strict, so elapsed can equal TOTAL_MS for one frame; fade-out t is
        // then 1 and alpha 0.
        long elapsed = now - currentStart;

        // ─── Animation phase ──────────────────────────────────────
        // alpha is 0..1; it is converted to a 0..255 byte for the
        // ARGB colours below.
        float alpha;
        float slide;       // pixel offset; starts 7px above the rest position
        if (elapsed < FADE_IN_MS) {
            // Example: elapsed 150 gives t 0.5, ease 0.75, alpha 0.75 and slide -1.75 px.
            float t = (float) elapsed / FADE_IN_MS;
            // Ease-out quadratic — picks up motion fast then settles.
            float ease = 1f - (1f - t) * (1f - t);
            alpha = ease;
            slide = (1f - ease) * -7f;
        } else if (elapsed < FADE_IN_MS + HOLD_MS) {
            alpha = 1f;
            slide = 0f;
        } else {
            // Example: elapsed 3250 gives t (3250 - 2900) / 700 = 0.5, so alpha is 0.5.
            float t = (float) (elapsed - FADE_IN_MS - HOLD_MS) / FADE_OUT_MS;
            alpha = 1f - t; // linear fade.
            slide = 0f;
        }
        int a = (int) (Math.max(0f, Math.min(1f, alpha)) * 0xff);
        // An early return here keeps the toast current, so the animation clock keeps running.
        if (a <= 8) return; // skip near-invisible frames.

        Toast t = current;
        GuiGraphics g = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();
        int cx = screenW / 2;
        // Settled y sits about a quarter of the way down the screen.
        int baseY = (int) (screenH * 0.24f + slide);

        // ── Colour role per rarity ───────────────────────────────
        int accent     = t.boss ? 0xFF5555 : 0xE2C87A;
        int accentDim  = t.boss ? 0xB03030 : 0xA07840;
        String header  = t.boss ? "✦ BOSS DISCOVERED ✦" : "✦ DISCOVERY ✦";

        // ── Header line + flanking rules ─────────────────────────
        // The header is drawn at reduced size, glyph by glyph with
        // 1px letter spacing, through PoseStack scaling.
        float headerScale = 0.65f;
        int headerW = 0;
        for (int i = 0; i < header.length(); i++) {
            headerW += font.m_92895_(String.valueOf(header.charAt(i))) + 1;
        }
        // Removes the spacing added after the last glyph; this loop and the drawing loop below
        // must use the same advance.
        headerW -= 1;
        // Header width in screen pixels once scaled, used for centring and rule placement.
        int headerPxW = (int) (headerW * headerScale);
        int headerY = baseY;

        // Soft horizontal rules on either side of the header.
        int ruleGap = 6;
        int ruleLen = 26;
        int ruleY = baseY + 2;
        // The colour constants carry no alpha byte; OR-ing in a/2 << 24 draws the long rules at
        // half the toast's opacity.
        g.m_280509_(cx - headerPxW / 2 - ruleGap - ruleLen, ruleY,
               cx - headerPxW / 2 - ruleGap, ruleY + 1,
               (a / 2 << 24) | accentDim);
        g.m_280509_(cx + headerPxW / 2 + ruleGap, ruleY,
               cx + headerPxW / 2 + ruleGap + ruleLen, ruleY + 1,
               (a / 2 << 24) | accentDim);
        // Brighter segments at the inner ends, next to the header.
        g.m_280509_(cx - headerPxW / 2 - ruleGap - 8, ruleY,
               cx - headerPxW / 2 - ruleGap, ruleY + 1, (a << 24) | accent);
        // These 8 px segments are drawn over the inner ends of the dim rules.
        g.m_280509_(cx + headerPxW / 2 + ruleGap, ruleY,
               cx + headerPxW / 2 + ruleGap + 8, ruleY + 1, (a << 24) | accent);

        // Scaled-drawn header — push a pose, scale, draw, pop.
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        // Translating before scaling keeps the anchor in screen pixels while glyph offsets below
        // are in scaled units.
        ps.m_252880_(cx - headerPxW / 2f, headerY, 0);
        ps.m_85841_(headerScale, headerScale, 1f);
        int workX = 0;
        for (int i = 0; i < header.length(); i++) {
            String ch = String.valueOf(header.charAt(i));
            // Advance per glyph is width + 1, matching the headerW measurement so the centred
            // width stays correct.
            g.m_280056_(font, ch, workX, 0, (a << 24) | accent, true);
            workX += font.m_92895_(ch) + 1;
        }
        ps.m_85849_();

        // ── Subject text ─────────────────────────────────────────
        int subY = baseY + 11;
        int subW = font.m_92852_(t.subject);
        g.m_280614_(font, t.subject, cx - subW / 2, subY,
                (a << 24) | 0xFFFFFF, true);

        // ── Coin gain (smaller) ───────────────────────────────────
        if (t.coins > 0) {
            String coinsStr = "+" + t.coins + " Coins";
            float cScale = 0.75f;
            int cw = (int) (font.m_92895_(coinsStr) * cScale);
            ps.m_85836_();
            // 12 px below the subject line, in screen pixels, since the translate comes before the
            // scale.
            ps.m_252880_(cx - cw / 2f, subY + 12, 0);
            ps.m_85841_(cScale, cScale, 1f);
            g.m_280056_(font, coinsStr, 0, 0, (a << 24) | 0xE7B452, true);
            ps.m_85849_();
        }
    }
}
