// Stand-in for net.minecraft.client.gui.Font (host API), written for this project.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;
    public final List<String> batched = new ArrayList<>();

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public static String plain(String s) {
        return s == null ? "" : s.replaceAll("\u00a7.", "");
    }

    public static String text(FormattedText t) {
        return t == null ? "" : t.getString();
    }

    public int m_92895_(String s) {
        String p = plain(s);
        // Every code point counts as six units here, while the game adds up each glyph's own
        // advance width.
        return p.codePointCount(0, p.length()) * CHAR_WIDTH;
    }

    public int m_92852_(FormattedText t) { return m_92895_(text(t)); }

    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        batched.add(text.getString());
        return (int) x + m_92852_(text) + (shadow ? 1 : 0);
    }
}
