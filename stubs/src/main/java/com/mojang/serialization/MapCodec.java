// Stand-in for DataFixerUpper: only what the energymeter mod calls, written from its callers.
package com.mojang.serialization;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    // A codec that reads nothing and always gives the supplied value.
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
        };
    }
}
