// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap (host API), written for this project.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import org.jetbrains.annotations.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Creates instances from the supplier on first lookup. The change callback does nothing, unlike
 * the game, which tracks changed synced attributes; saved data is a compound keyed by registry id,
 * not the game's list.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;
    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }
    private void onDirty(AttributeInstance inst) { }
    @Nullable public AttributeInstance m_22146_(Attribute a) {
        return attributes.computeIfAbsent(a, k -> supplier.m_22250_(this::onDirty, k));
    }
    public boolean m_22171_(Attribute a) { return attributes.get(a) != null || supplier.m_22258_(a); }
    public double m_22181_(Attribute a) { AttributeInstance i = attributes.get(a); return i != null ? i.m_22135_() : supplier.m_22247_(a); }
    public double m_22185_(Attribute a) { AttributeInstance i = attributes.get(a); return i != null ? i.m_22115_() : supplier.m_22247_(a); }
    public Collection<AttributeInstance> instancesInternal() {
        for (Attribute a : supplier.valuesInternal().keySet()) m_22146_(a);
        return attributes.values();
    }
    public void m_22159_(AttributeMap other) {
        for (AttributeInstance i : other.instancesInternal()) { AttributeInstance mine = m_22146_(i.m_22099_()); if (mine != null) mine.m_22102_(i); }
    }
    public CompoundTag m_22180_() {
        CompoundTag tag = new CompoundTag();
        for (AttributeInstance i : attributes.values()) {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(i.m_22099_());
            if (id != null) tag.m_128365_(id.toString(), i.m_22136_());
        }
        return tag;
    }
    public void m_22168_(CompoundTag tag) {
        for (Attribute a : ForgeRegistries.ATTRIBUTES.getValues()) {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(a);
            if (id == null || !tag.m_128441_(id.toString())) continue;
            AttributeInstance i = m_22146_(a);
            if (i != null) i.m_22113_(tag.m_128469_(id.toString()));
        }
    }
}
