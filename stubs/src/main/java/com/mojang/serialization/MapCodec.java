// Stand-in for DataFixerUpper: a unit codec that always decodes to its one value.
package com.mojang.serialization;

public final class MapCodec<A> {
    private final A value;

    private MapCodec(A value) {
        this.value = value;
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>(value);
    }

    /** Decodes an entry of the worldgen data; a unit codec reads no fields. */
    public A decode() {
        return value;
    }
}
