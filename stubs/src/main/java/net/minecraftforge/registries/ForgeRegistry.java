// Stand-in for net.minecraftforge.registries.ForgeRegistry (host API), written for this project.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

import java.util.*;
import java.util.function.Supplier;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Supplier<IForgeRegistry<V>> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byKey = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<V, ResourceLocation> byValue = Collections.synchronizedMap(new IdentityHashMap<>());

    public ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    private @Nullable ResourceLocation defaultKey;

    public ForgeRegistry<V> defaultedInternal(ResourceLocation key) { defaultKey = key; return this; }

    @Override
    public IForgeRegistry<V> get() { return this; }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public ResourceLocation getRegistryName() { return key.m_135782_(); }

    @Override
    public void register(ResourceLocation id, V value) {
        Objects.requireNonNull(value, "value");
        V old = byKey.put(id, value);
        if (old != null && old != value) byValue.remove(old);
        byValue.put(value, id);
    }

    @Override
    public void register(String id, V value) { register(new ResourceLocation(id), value); }

    @Override
    public boolean containsKey(ResourceLocation id) { ForgeRegistries.bootstrap(); return byKey.containsKey(id); }

    @Override
    public boolean containsValue(V value) { ForgeRegistries.bootstrap(); return byValue.containsKey(value); }

    @Override
    public boolean isEmpty() { ForgeRegistries.bootstrap(); return byKey.isEmpty(); }

    @Override
    public @Nullable V getValue(ResourceLocation id) { ForgeRegistries.bootstrap(); return id == null ? null : byKey.getOrDefault(id, defaultKey == null ? null : byKey.get(defaultKey)); }

    @Override
    public @Nullable ResourceLocation getKey(V value) { ForgeRegistries.bootstrap(); return byValue.get(value); }

    @Override
    public Set<ResourceLocation> getKeys() { ForgeRegistries.bootstrap(); return Set.copyOf(byKey.keySet()); }

    @Override
    public Collection<V> getValues() { ForgeRegistries.bootstrap(); return List.copyOf(byKey.values()); }

    @Override
    public Iterator<V> iterator() { return getValues().iterator(); }

    @Override
    public String toString() { return "Registry[" + getRegistryName() + "]"; }
}
