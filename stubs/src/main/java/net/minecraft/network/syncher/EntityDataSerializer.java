// Stand-in for net.minecraft.network.syncher.EntityDataSerializer (host API), written for this project.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
