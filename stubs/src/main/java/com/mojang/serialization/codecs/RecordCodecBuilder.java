// Stand-in for com.mojang.serialization.codecs.RecordCodecBuilder (datafixerupper library API), written for this project.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, F> decoder;

    public RecordCodecBuilder(Function<JsonObject, F> decoder) { this.decoder = decoder; }

    public F decode(JsonObject json) { return decoder.apply(json); }

    @SuppressWarnings("unchecked")
    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> app) { return (RecordCodecBuilder<O, F>) app; }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> b = unbox(builder.apply(new Instance<>()));
        // Input that is not a JSON object is decoded as an empty object here, while the library's
        // record codec reports an error result for it.
        return json -> b.decode(json.isJsonObject() ? json.getAsJsonObject() : new JsonObject());
    }

    public static final class Mu<O> {
        private Mu() {}
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> {
            private Mu() {}
        }

        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) { return new Products.P1<>(t1); }

        public <A, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super A, ? extends R> f, App<RecordCodecBuilder.Mu<O>, A> fa) {
            RecordCodecBuilder<O, A> a = unbox(fa);
            return new RecordCodecBuilder<O, R>(json -> f.apply(a.decode(json)));
        }
    }
}
