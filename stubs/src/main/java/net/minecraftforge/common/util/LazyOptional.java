// Stand-in for net.minecraftforge.common.util.LazyOptional (host API), written for this project.
package net.minecraftforge.common.util;

import java.util.*;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T value;
    private boolean resolved;
    private boolean valid = true;
    private final List<NonNullConsumer<LazyOptional<T>>> listeners = new ArrayList<>();

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    /**
     * The first supplier call runs without a lock here, while Forge's getValue synchronizes it.
     */
    private T getValue() {
        if (!valid || supplier == null) return null;
        if (!resolved) {
            value = Objects.requireNonNull(supplier.get(), "LazyOptional supplier returned null");
            resolved = true;
        }
        return value;
    }

    public boolean isPresent() { return getValue() != null; }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T v = getValue();
        if (v != null) consumer.accept(v);
    }

    /**
     * Unlike Forge, whose map returns an Optional and whose lazyMap returns a LazyOptional, this
     * map returns a LazyOptional, applies the mapper at once and gives empty when the mapper
     * yields null.
     */
    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        T v = getValue();
        if (v == null) return empty();
        U u = mapper.apply(v);
        return u == null ? empty() : LazyOptional.of(() -> u);
    }

    public Optional<T> resolve() { return Optional.ofNullable(getValue()); }

    public T orElse(T other) {
        T v = getValue();
        return v != null ? v : other;
    }

    public T orElseGet(NonNullSupplier<? extends T> other) {
        T v = getValue();
        return v != null ? v : other.get();
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exception) throws X {
        T v = getValue();
        if (v == null) throw exception.get();
        return v;
    }

    public T orElseThrow() {
        T v = getValue();
        if (v == null) throw new NoSuchElementException("No value present");
        return v;
    }

    public void addListener(NonNullConsumer<LazyOptional<T>> listener) {
        if (isPresent()) listeners.add(listener);
        else listener.accept(this);
    }

    public void invalidate() {
        if (valid && this != EMPTY) {
            valid = false;
            for (NonNullConsumer<LazyOptional<T>> l : listeners) l.accept(this);
        }
    }
}
