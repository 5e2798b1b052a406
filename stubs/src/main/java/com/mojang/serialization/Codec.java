// Stand-in for DataFixerUpper's Codec (plain stand-in for the real host; only what catmod calls).
package com.mojang.serialization;

import java.util.function.Function;

/** Only the part the stand-in needs: turning a value into a saved form and back. */
public interface Codec<A> {
    Object standinEncode(A value);

    A standinDecode(Object saved);

    static <A> Codec<A> standinOf(Function<A, Object> encode, Function<Object, A> decode) {
        return new Codec<>() {
            @Override public Object standinEncode(A value) { return encode.apply(value); }
            @Override public A standinDecode(Object saved) { return decode.apply(saved); }
        };
    }
}
