// Stand-in for com.mojang.datafixers.kinds.App (datafixerupper library API), written for this project.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
