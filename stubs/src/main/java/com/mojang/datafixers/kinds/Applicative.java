// Stand-in for com.mojang.datafixers.kinds.Applicative (datafixerupper library API), written for this project.
package com.mojang.datafixers.kinds;

import java.util.function.Function;

public interface Applicative<F, Mu> {
    <A, R> App<F, R> map(Function<? super A, ? extends R> f, App<F, A> fa);
}
