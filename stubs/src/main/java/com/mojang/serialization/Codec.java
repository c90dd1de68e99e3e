// Stand-in for com.mojang.serialization.Codec (datafixerupper library API), written for this project.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    A decodeJson(JsonElement json);

    static <A> Codec<A> ofJson(Function<JsonElement, A> decoder) { return decoder::apply; }
    static <A> Codec<A> unit(A value) { return json -> value; }

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }
}
