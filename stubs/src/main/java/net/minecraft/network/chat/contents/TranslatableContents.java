// Stand-in for net.minecraft.network.chat.contents.TranslatableContents (host API), written for this project.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private static final Map<String, String> LANG = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> LOADED = new ConcurrentHashMap<>();
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { this.key = key; this.args = args; }

    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }

    public static String translate(String key) {
        for (String part : key.split("\\.")) LOADED.computeIfAbsent(part, TranslatableContents::load);
        return LANG.getOrDefault(key, key);
    }

    private static Boolean load(String namespace) {
        try (InputStream in = TranslatableContents.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return false;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            o.entrySet().forEach(e -> LANG.put(e.getKey(), e.getValue().getAsString()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String resolve() {
        String pattern = translate(key);
        if (args.length == 0) return pattern;
        Object[] plain = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(pattern, plain);
        } catch (Exception e) {
            return pattern;
        }
    }

    public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args); }
    public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
