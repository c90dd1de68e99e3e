// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance (host API), written for this project.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import java.util.function.Consumer;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;

/**
 * Holds one attribute's base value and id-keyed modifiers, calling back on every change; the total
 * is base plus additions, then base multipliers applied to that sum, then each total multiplier
 * (base 10, +2, base ×0.5, total ×1.0 gives 12+6=18, then 36). Unlike the game, it recomputes on
 * every read without caching, and saves modifiers under numbered keys plus a count instead of a
 * list.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private double baseValue;
    private final Consumer<AttributeInstance> onDirty;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute; this.onDirty = onDirty; this.baseValue = attribute.m_22082_();
    }
    public Attribute m_22099_() { return attribute; }
    public double m_22115_() { return baseValue; }
    public void m_22100_(double value) { if (value != baseValue) { baseValue = value; onDirty.accept(this); } }
    public Set<AttributeModifier> m_22116_(AttributeModifier.Operation op) {
        Set<AttributeModifier> out = new LinkedHashSet<>();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == op) out.add(m);
        return out;
    }
    public Set<AttributeModifier> m_22122_() { return new LinkedHashSet<>(modifiers.values()); }
    @Nullable public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public boolean m_22109_(AttributeModifier m) { return modifiers.containsKey(m.m_22209_()); }
    private void add(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.m_22209_(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        onDirty.accept(this);
    }
    public void m_22118_(AttributeModifier m) { add(m); }
    public void m_22125_(AttributeModifier m) { add(m); permanent.add(m.m_22209_()); }
    public void m_22130_(AttributeModifier m) { m_22120_(m.m_22209_()); }
    public void m_22120_(UUID id) { if (modifiers.remove(id) != null) { permanent.remove(id); onDirty.accept(this); } }
    public boolean m_22127_(UUID id) { boolean had = permanent.contains(id); m_22120_(id); return had; }
    public void m_22132_() { modifiers.clear(); permanent.clear(); onDirty.accept(this); }
    public double m_22135_() {
        double a = baseValue;
        for (AttributeModifier m : m_22116_(AttributeModifier.Operation.ADDITION)) a += m.m_22218_();
        double b = a;
        for (AttributeModifier m : m_22116_(AttributeModifier.Operation.MULTIPLY_BASE)) b += a * m.m_22218_();
        for (AttributeModifier m : m_22116_(AttributeModifier.Operation.MULTIPLY_TOTAL)) b *= 1.0 + m.m_22218_();
        return attribute.m_6740_(b);
    }
    public void m_22102_(AttributeInstance other) {
        baseValue = other.baseValue; modifiers.clear(); permanent.clear();
        modifiers.putAll(other.modifiers); permanent.addAll(other.permanent); onDirty.accept(this);
    }
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("Base", baseValue);
        CompoundTag mods = new CompoundTag();
        int i = 0;
        for (UUID id : permanent) mods.m_128365_(String.valueOf(i++), modifiers.get(id).m_22219_());
        tag.m_128365_("Modifiers", mods);
        tag.m_128405_("Count", i);
        return tag;
    }
    public void m_22113_(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        CompoundTag mods = tag.m_128469_("Modifiers");
        for (int i = 0, n = tag.m_128451_("Count"); i < n; i++) {
            AttributeModifier m = AttributeModifier.m_22212_(mods.m_128469_(String.valueOf(i)));
            if (m != null) { modifiers.remove(m.m_22209_()); modifiers.put(m.m_22209_(), m); permanent.add(m.m_22209_()); }
        }
        onDirty.accept(this);
    }
}
