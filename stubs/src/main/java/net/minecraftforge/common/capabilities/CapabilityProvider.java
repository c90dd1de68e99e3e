// Stand-in for net.minecraftforge.common.capabilities.CapabilityProvider (host API), written for this project.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) { this.baseClass = baseClass; }

    @SuppressWarnings("unchecked")
    protected CapabilityProvider() {
        Class<?> c = getClass();
        while (c.getSuperclass() != CapabilityProvider.class) c = c.getSuperclass();
        this.baseClass = (Class<B>) c;
    }

    @SuppressWarnings("unchecked")
    public final void gatherCapabilities() {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        caps = new LinkedHashMap<>(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider p : caps.values()) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r != null && r.isPresent()) return r;
        }
        return LazyOptional.empty();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final @Nullable CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps.entrySet())
            if (e.getValue() instanceof INBTSerializable s) tag.m_128365_(e.getKey().toString(), (Tag) s.serializeNBT());
        // Returns an empty tag even when no capability was attached, where Forge returns null
        // because it builds no dispatcher then.
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void deserializeCaps(CompoundTag tag) {
        if (tag == null) return;
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps.entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof INBTSerializable s && tag.m_128441_(key)) s.deserializeNBT(tag.m_128423_(key));
        }
    }

    public boolean areCapsCompatible(CapabilityProvider<B> other) {
        return caps.keySet().equals(other.caps.keySet());
    }

    public void invalidateCaps() { valid = false; }

    public void reviveCaps() { valid = true; }
}
