// Stand-in for net.minecraft.world.inventory.ContainerLevelAccess (host API), written for this project.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        @Override public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> fn) { return Optional.empty(); }
    };

    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            // Gives empty when the function returns null; the game's version uses Optional.of and
            // throws there.
            @Override public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> fn) { return Optional.ofNullable(fn.apply(level, pos)); }
        };
    }

    <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> fn);

    default <T> T m_39299_(BiFunction<Level, BlockPos, T> fn, T defaultValue) { return evaluate(fn).orElse(defaultValue); }

    default void m_39292_(BiConsumer<Level, BlockPos> fn) { evaluate((l, p) -> { fn.accept(l, p); return Optional.empty(); }); }
}
