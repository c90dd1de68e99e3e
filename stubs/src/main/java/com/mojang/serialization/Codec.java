// Stand-in for com.mojang.serialization.Codec (datafixerupper library API), written for this project.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

@FunctionalInterface
public interface Codec<A> {
    A decodeJson(JsonElement json);

    static <A> Codec<A> ofJson(Function<JsonElement, A> decoder) { return decoder::apply; }
    static <A> Codec<A> unit(A value) { return json -> value; }
    static <A> Codec<A> unit(Supplier<A> value) { return json -> value.get(); }

    Codec<String> STRING = JsonElement::getAsString;
    Codec<Integer> INT = JsonElement::getAsInt;
    Codec<Float> FLOAT = JsonElement::getAsFloat;
    Codec<Double> DOUBLE = JsonElement::getAsDouble;
    Codec<Boolean> BOOL = JsonElement::getAsBoolean;

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) { return json -> to.apply(decodeJson(json)); }

    default Codec<List<A>> listOf() {
        return json -> {
            List<A> out = new ArrayList<>();
            for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : new JsonArray()) out.add(decodeJson(e));
            return out;
        };
    }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this, null); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return new MapCodec<>(name, this, () -> defaultValue); }
}
