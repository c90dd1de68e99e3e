// Stand-in for net.minecraft.network.syncher.SynchedEntityData (host API), written for this project.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new ConcurrentHashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        synchronized (NEXT_ID) {
            int base = 0;
            for (Class<?> c = owner.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass())
                if (NEXT_ID.containsKey(c)) { base = NEXT_ID.get(c); break; }
            id = Math.max(base, NEXT_ID.getOrDefault(owner, 0));
            NEXT_ID.put(owner, id + 1);
        }
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        values.put(key.m_135015_(), value);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Data value id not registered: " + key.m_135015_());
        if (!java.util.Objects.equals(values.put(key.m_135015_(), value), value)) dirty = true;
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Data value id not registered: " + key.m_135015_());
        return (T) values.get(key.m_135015_());
    }

    public boolean m_135352_() { return dirty; }
    public Entity owner() { return entity; }
}
