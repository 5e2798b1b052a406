// Stand-in for net.minecraft.world.level.saveddata.SavedData (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** Data a level keeps by name; dirty once changed since the last save. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() { setDirty(true); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }

    /** How to make a fresh one, and how to read one back from its saved tag. */
    public static final class Factory<T extends SavedData> {
        private final Supplier<T> constructor;
        private final BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer;

        public Factory(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {
            this.constructor = constructor;
            this.deserializer = deserializer;
        }

        public Supplier<T> constructor() { return constructor; }
        public BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer() { return deserializer; }
    }
}
