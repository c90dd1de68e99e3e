// Stand-in for net.minecraft.network.syncher.SynchedEntityData (host API), written for this project.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {}

    /**
     * Ids come from one global counter, unlike the game's per-entity-class numbering.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        values.put(key.m_135015_(), value);
    }

    /**
     * No dirty flag or entity notification, unlike the game.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { check(key); values.put(key.m_135015_(), value); }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { check(key); return (T) values.get(key.m_135015_()); }

    private void check(EntityDataAccessor<?> key) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Data value id not registered: " + key.m_135015_());
    }
}
