// Stand-in for net.minecraft.network.chat.contents.TranslatableContents (host API), written for this project.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String key) implements ComponentContents {
    private static final Map<String, String> LANG = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> LOADED = new ConcurrentHashMap<>();

    public String m_237508_() { return key; }

    /**
     * Only en_us files named after key segments are read and no arguments are formatted, unlike
     * the game's loaded language.
     */
    public String resolve() {
        for (String ns : key.split("\\.")) LOADED.computeIfAbsent(ns, TranslatableContents::load);
        return LANG.getOrDefault(key, key);
    }

    private static Boolean load(String namespace) {
        try (InputStream in = TranslatableContents.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return false;
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> LANG.put(e.getKey(), e.getValue().getAsString()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
