// Stand-in for net.minecraft.network.chat.MutableComponent (host API), written for this project.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    /**
     * Colour plus format set replaces the game's Style, which also holds click, hover, insertion
     * and font.
     */
    @Nullable private ChatFormatting color;
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(ComponentContents contents, List<Component> siblings) {
        this.contents = contents;
        this.siblings = siblings;
    }

    public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents, new ArrayList<>()); }

    public ComponentContents m_214077_() { return contents; }
    public List<Component> m_7360_() { return siblings; }

    public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(contents, new ArrayList<>(siblings));
        c.color = color;
        c.formats.addAll(formats);
        return c;
    }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }

    public MutableComponent m_130940_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) { color = null; formats.clear(); }
        else if (f.m_126664_()) color = f;
        else formats.add(f);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) m_130940_(f);
        return this;
    }

    @Nullable public ChatFormatting color() { return color; }
    public Set<ChatFormatting> formats() { return formats; }

    public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.contents.equals(contents) && m.siblings.equals(siblings)
                && m.color == color && m.formats.equals(formats);
    }

    public int hashCode() { return Objects.hash(contents, siblings, color, formats); }
    /**
     * Returns plain text; the game's toString prints a debug form with contents, style and
     * siblings.
     */
    public String toString() { return getString(); }
}
