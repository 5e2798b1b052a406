// Stand-in for net.minecraft.network.syncher.EntityDataSerializer (plain stand-in for the real host; only what catmod calls).
package net.minecraft.network.syncher;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface EntityDataSerializer<T> {
    StreamCodec<? super ByteBuf, T> codec();

    static <T> EntityDataSerializer<T> forValueType(StreamCodec<? super ByteBuf, T> codec) {
        return () -> codec;
    }
}
