// Stand-in for net.minecraft.network.chat.Component (host API), written for this project.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import org.jetbrains.annotations.Nullable;

public interface Component extends Message, FormattedText {
    ComponentContents m_214077_();

    List<Component> m_7360_();

    MutableComponent m_6881_();

    default MutableComponent m_6879_() { return MutableComponent.m_237204_(m_214077_()); }

    default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().resolve());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }

    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }

    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, new Object[0])); }

    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, args)); }

    static MutableComponent m_237119_() { return m_237113_(""); }

    class Serializer {
        private Serializer() {}

        public static String m_130703_(Component c) { return toTree(c).toString(); }

        @Nullable
        public static MutableComponent m_130701_(String json) {
            if (json == null || json.isBlank()) return null;
            return fromTree(JsonParser.parseString(json));
        }

        public static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            if (c.m_214077_() instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.m_237523_()) {
                        if (a instanceof Component ac) with.add(toTree(ac));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.m_214077_().resolve());
            }
            if (c instanceof MutableComponent m) {
                if (m.color() != null) o.addProperty("color", m.color().m_126666_());
                for (ChatFormatting f : m.formats()) o.addProperty(f.m_126666_(), true);
            }
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                c.m_7360_().forEach(s -> extra.add(toTree(s)));
                o.add("extra", extra);
            }
            return o;
        }

        @Nullable
        public static MutableComponent fromTree(JsonElement e) {
            if (e == null || e.isJsonNull()) return null;
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement x : e.getAsJsonArray()) {
                    MutableComponent c = fromTree(x);
                    if (out == null) out = c; else out.m_7220_(c);
                }
                return out == null ? m_237119_() : out;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement w = with.get(i);
                    args[i] = w.isJsonPrimitive() ? w.getAsString() : fromTree(w);
                }
                c = m_237110_(o.get("translate").getAsString(), args);
            } else {
                c = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            }
            if (o.has("color")) {
                ChatFormatting f = ChatFormatting.m_126657_(o.get("color").getAsString());
                if (f != null) c.m_130940_(f);
            }
            for (ChatFormatting f : ChatFormatting.values())
                if (f.m_126661_() && o.has(f.m_126666_()) && o.get(f.m_126666_()).getAsBoolean()) c.m_130940_(f);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromTree(x));
            return c;
        }
    }
}
