// Stand-in for DataFixerUpper's Codec: turns a value into its stored form and back.
package com.mojang.serialization;

import java.util.function.Function;

public final class Codec<A> {
    private final Function<A, Object> encoder;
    private final Function<Object, A> decoder;

    public Codec(Function<A, Object> encoder, Function<Object, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /**
     * Unlike DataFixerUpper, takes no DynamicOps and returns no DataResult.
     */
    public Object encode(A value) {
        return encoder.apply(value);
    }

    public A decode(Object stored) {
        return decoder.apply(stored);
    }

    public <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>(value -> encode(from.apply(value)), stored -> to.apply(decode(stored)));
    }
}
