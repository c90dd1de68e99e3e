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

    default String getString() {
        StringBuilder b = new StringBuilder(m_214077_().resolve());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }

    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }

    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key)); }

    static MutableComponent m_237119_() { return m_237113_(""); }

    class Serializer {
        private Serializer() {}

        public static String m_130703_(Component c) { return toTree(c).toString(); }

        @Nullable
        public static MutableComponent m_130701_(String json) { return json == null || json.isBlank() ? null : fromTree(JsonParser.parseString(json)); }

        private static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            // Only text or translate keys are written; translation arguments and other content
            // kinds the game serializes are dropped.
            if (c.m_214077_() instanceof TranslatableContents t) o.addProperty("translate", t.m_237508_());
            else o.addProperty("text", c.m_214077_().resolve());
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

        private static MutableComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            // Every element becomes a sibling of an empty root, while the game makes the first
            // element the root and appends the rest.
            if (e.isJsonArray()) {
                MutableComponent out = m_237119_();
                for (JsonElement x : e.getAsJsonArray()) out.m_7220_(fromTree(x));
                return out;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c = o.has("translate") ? m_237115_(o.get("translate").getAsString()) : m_237113_(o.has("text") ? o.get("text").getAsString() : "");
            for (ChatFormatting f : ChatFormatting.values())
                if (f.m_126664_() ? o.has("color") && o.get("color").getAsString().equals(f.m_126666_()) : o.has(f.m_126666_()) && o.get(f.m_126666_()).getAsBoolean())
                    c.m_130940_(f);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromTree(x));
            return c;
        }
    }
}
