// Stand-in for com.mojang.serialization.MapCodec (datafixerupper library API), written for this project.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;

public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final Supplier<A> fallback;

    public MapCodec(String name, Codec<A> codec, Supplier<A> fallback) {
        this.name = name;
        this.codec = codec;
        this.fallback = fallback;
    }

    public A decode(JsonObject json) {
        JsonElement e = json.get(name);
        if (e == null || e.isJsonNull()) {
            if (fallback != null) return fallback.get();
            throw new IllegalArgumentException("No key " + name + " in " + json);
        }
        return codec.decodeJson(e);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this::decode); }
}
