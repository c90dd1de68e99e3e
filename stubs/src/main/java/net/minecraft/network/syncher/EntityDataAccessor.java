// Stand-in for net.minecraft.network.syncher.EntityDataAccessor (host API), written for this project.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int m_135015_, EntityDataSerializer<T> m_135016_) {
}
