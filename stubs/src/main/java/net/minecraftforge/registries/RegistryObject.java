// Stand-in for net.minecraftforge.registries.RegistryObject (host API), written for this project.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> registry;

    private RegistryObject(ResourceLocation name, IForgeRegistry<?> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends net.minecraft.core.Registry<T>> key) {
        return new RegistryObject<>(name, ForgeRegistries.byKey(key));
    }

    @SuppressWarnings("unchecked")
    private @Nullable T value() { return (T) registry.getValue(name); }

    @Override
    public T get() {
        T v = value();
        if (v == null) throw new NullPointerException("Registry Object not present: " + name);
        return v;
    }

    public ResourceLocation getId() { return name; }

    public boolean isPresent() { return value() != null; }

    public Optional<T> getOptional() { return Optional.ofNullable(value()); }

    @Override
    public String toString() { return "RegistryObject[" + name + "]"; }
}
