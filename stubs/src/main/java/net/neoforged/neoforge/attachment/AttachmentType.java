// Stand-in for NeoForge's AttachmentType (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.serialization.Codec;

/** A kind of data attached to a holder: how to make its default value, and whether it survives death. */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    @Nullable private final Codec<T> serializer;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(defaultValueSupplier);
    }

    /** Stub-internal: a fresh default value for a holder that has none yet. */
    public T standinCreate(IAttachmentHolder holder) {
        return defaultValue.get();
    }

    /** Stub-internal: whether a player's value is carried over to the respawned player. */
    public boolean standinCopyOnDeath() {
        return copyOnDeath;
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private Codec<T> serializer;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            // Only the build check reads the codec; nothing is saved here, while NeoForge stores
            // serialized attachments with the holder's data.
            this.serializer = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        /** Copying on death needs a serializer, as in the real one. */
        public AttachmentType<T> build() {
            if (copyOnDeath && serializer == null)
                throw new IllegalStateException("copyOnDeath requires a serializer");
            return new AttachmentType<>(this);
        }
    }
}
