// Stand-in for net.minecraft.core.Holder (host API), written for this project.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    static <T> Holder<T> direct(T value, ResourceKey<T> key) {
        return new Holder<>() {
            public T m_203334_() { return value; }
            // Gives the key passed in, where Minecraft's direct holders have none.
            public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
        };
    }
}
