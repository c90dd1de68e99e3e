// Stand-in for net.minecraftforge.common.util.NonNullFunction (host API), written for this project.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
