// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier (host API), written for this project.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps a copy of default base values per attribute; an absent attribute throws when its value is
 * read but gives null when an instance is requested.
 */
public class AttributeSupplier {
    private final Map<Attribute, Double> defaults;
    public AttributeSupplier(Map<Attribute, Double> defaults) { this.defaults = new LinkedHashMap<>(defaults); }
    public boolean m_22258_(Attribute a) { return defaults.containsKey(a); }
    public double m_22247_(Attribute a) {
        Double v = defaults.get(a);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + a);
        return a.m_6740_(v);
    }
    @Nullable public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute a) {
        Double v = defaults.get(a);
        if (v == null) return null;
        AttributeInstance inst = new AttributeInstance(a, onDirty);
        inst.m_22100_(v);
        return inst;
    }
    public Map<Attribute, Double> valuesInternal() { return defaults; }
    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();
        public Builder() { }
        public Builder(AttributeSupplier base) { values.putAll(base.defaults); }
        public Builder m_22266_(Attribute a) { values.put(a, a.m_22082_()); return this; }
        public Builder m_22268_(Attribute a, double value) { values.put(a, value); return this; }
        public boolean hasAttribute(Attribute a) { return values.containsKey(a); }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
