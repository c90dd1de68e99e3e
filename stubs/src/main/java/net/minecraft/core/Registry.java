// Stand-in for net.minecraft.core.Registry (host API), written for this project.
package net.minecraft.core;

public interface Registry<T> {
}
