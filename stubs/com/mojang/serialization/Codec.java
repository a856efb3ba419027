// Stand-in for DataFixerUpper's Codec: turns a value into its saved form and back.
package com.mojang.serialization;

import java.util.function.Function;

public interface Codec<A> {
    A decode(Object input);

    Object encode(A value);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public B decode(Object input) {
                return to.apply(self.decode(input));
            }

            @Override
            public Object encode(B value) {
                return self.encode(from.apply(value));
            }
        };
    }
}
