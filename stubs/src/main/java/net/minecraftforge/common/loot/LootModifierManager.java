// Stand-in for net.minecraftforge.common.loot.LootModifierManager (host API), written for this project.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootModifierManager {
    private static List<IGlobalLootModifier> loaded;
    private static final List<ResourceLocation> loadedIds = new ArrayList<>();

    private LootModifierManager() {}

    /**
     * Reads the list and the modifier files from the classpath, not from data packs through a
     * reload listener as Forge does, and runs only when called or on the first apply; a modifier
     * that fails to decode throws here, where Forge logs a warning and skips it.
     */
    public static synchronized List<IGlobalLootModifier> load() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = LootModifierManager.class.getClassLoader();
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        try {
            Enumeration<URL> lists = cl.getResources("data/forge/loot_modifiers/global_loot_modifiers.json");
            while (lists.hasMoreElements()) {
                JsonObject list = read(lists.nextElement().openStream()).getAsJsonObject();
                if (list.has("replace") && list.get("replace").getAsBoolean()) ids.clear();
                for (JsonElement e : list.getAsJsonArray("entries")) ids.add(new ResourceLocation(e.getAsString()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the global loot modifier list", e);
        }
        List<IGlobalLootModifier> out = new ArrayList<>();
        loadedIds.clear();
        for (ResourceLocation id : ids) {
            String path = "data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json";
            try (InputStream in = cl.getResourceAsStream(path)) {
                if (in == null) throw new IllegalStateException("Missing loot modifier " + path);
                JsonElement json = read(in);
                ResourceLocation type = new ResourceLocation(json.getAsJsonObject().get("type").getAsString());
                Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(type);
                if (codec == null) throw new IllegalStateException("Unknown loot modifier type " + type + " in " + path);
                out.add(codec.decodeJson(json));
                loadedIds.add(id);
            } catch (IOException e) {
                throw new IllegalStateException("Could not read " + path, e);
            }
        }
        loaded = out;
        return out;
    }

    public static synchronized List<ResourceLocation> loadedIds() { return List.copyOf(loadedIds); }

    public static ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> loot, LootContext context) {
        List<IGlobalLootModifier> mods;
        synchronized (LootModifierManager.class) { mods = loaded == null ? load() : loaded; }
        for (IGlobalLootModifier m : mods) loot = m.apply(loot, context);
        return loot;
    }

    static LootItemCondition[] parseConditions(JsonElement json) {
        if (json == null || json.isJsonNull()) return new LootItemCondition[0];
        JsonArray arr = json.getAsJsonArray();
        LootItemCondition[] out = new LootItemCondition[arr.size()];
        for (int i = 0; i < arr.size(); i++) out[i] = parseCondition(arr.get(i).getAsJsonObject());
        return out;
    }

    private static LootItemCondition parseCondition(JsonObject o) {
        String type = new ResourceLocation(o.get("condition").getAsString()).toString();
        switch (type) {
            case "minecraft:killed_by_player": return ctx -> ctx.m_78936_(LootContextParams.f_81456_);
            case "minecraft:random_chance": { float chance = o.get("chance").getAsFloat(); return ctx -> ctx.m_230907_().m_188501_() < chance; }
            case "minecraft:inverted": { LootItemCondition t = parseCondition(o.getAsJsonObject("term")); return ctx -> !t.test(ctx); }
            // Only these three condition types are read and any other throws, unlike Forge, which
            // accepts every registered loot condition type.
            default: throw new IllegalArgumentException("Unsupported loot condition " + type);
        }
    }

    private static JsonElement read(InputStream in) throws IOException {
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return JsonParser.parseReader(r); }
    }
}
