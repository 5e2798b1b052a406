// Stand-in for net.minecraft.core.Registry (plain stand-in for the real host; only what catmod calls).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

// StandinRegistry.add calls standinBind(value, id) as each entry is created, so particle types print by id.
/** A plain map from keys to values; the stand-in's levels hand out empty ones. */
public class Registry<T> {
    /** Ids of registered objects (particle types, blocks, ...) for the stand-in's printing. */
    private static final Map<Object, ResourceLocation> IDS = new IdentityHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Nothing ever fills entries, so this is always empty, unlike the game's registry.
     */
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entry) {
        return Optional.ofNullable(entries.get(entry));
    }

    public static synchronized void standinBind(Object value, ResourceLocation id) {
        IDS.put(value, id);
    }

    /** The id an object was registered under, or null. */
    public static synchronized ResourceLocation standinIdOf(Object value) {
        return IDS.get(value);
    }
}
