// Stand-in for net.minecraftforge.common.util.NonNullSupplier (host API), written for this project.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
