// Stand-in for net.minecraft.world.damagesource.DamageSource (host API), written for this project.
package net.minecraft.world.damagesource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import org.jetbrains.annotations.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private static final Map<String, Set<String>> TAGS = new ConcurrentHashMap<>();
    private final ResourceKey<DamageType> key;
    private final DamageType type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;
    @Nullable private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 pos) {
        this.key = key;
        // Builds the type from the key's path with exhaustion 0.1, so msgId equals that path; the
        // game uses the registered type, whose message id can differ, such as "player" for
        // player_attack.
        this.type = new DamageType(key.m_135782_().m_135815_());
        this.directEntity = directEntity; this.causingEntity = causingEntity; this.damageSourcePosition = pos;
    }
    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity) { this(key, directEntity, causingEntity, null); }
    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity entity) { this(key, entity, entity); }
    public DamageSource(ResourceKey<DamageType> key) { this(key, null, null); }

    @Nullable public Entity m_7639_() { return causingEntity; }
    @Nullable public Entity m_7640_() { return directEntity; }
    @Nullable public Vec3 m_7270_() { return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.m_20182_() : null; }
    public boolean m_269014_() { return causingEntity != directEntity; }
    public String m_19385_() { return type.msgId(); }
    public DamageType m_269415_() { return type; }
    public ResourceKey<DamageType> keyInternal() { return key; }
    public boolean m_276093_(ResourceKey<DamageType> k) { return key.equals(k); }
    /**
     * Reads membership from tag JSON on the classpath, cached per tag and following #-nested tags;
     * the game asks the damage type's registry holder instead.
     */
    public boolean m_269533_(TagKey<DamageType> tag) { return tagValues(tag.location()).contains(key.m_135782_().toString()); }

    private static Set<String> tagValues(ResourceLocation tag) {
        Set<String> cached = TAGS.get(tag.toString());
        if (cached != null) return cached;
        Set<String> out = new LinkedHashSet<>();
        TAGS.put(tag.toString(), out);
        String path = "data/" + tag.m_135827_() + "/tags/damage_type/" + tag.m_135815_() + ".json";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = DamageSource.class.getClassLoader();
            for (URL url : Collections.list(cl.getResources(path))) {
                try (InputStream in = url.openStream()) {
                    JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    for (JsonElement v : root.getAsJsonObject().getAsJsonArray("values")) {
                        String id = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                        if (id.startsWith("#")) { ResourceLocation sub = ResourceLocation.m_135820_(id.substring(1)); if (sub != null) out.addAll(tagValues(sub)); }
                        else { ResourceLocation rl = ResourceLocation.m_135820_(id); if (rl != null) out.add(rl.toString()); }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read damage type tag " + tag, e);
        }
        return out;
    }

    @Override public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
