// Stand-in for net.minecraft.core.RegistryAccess (plain stand-in for the real host; only what catmod calls).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.HashMap;
import java.util.Map;

/** The registries a level can reach; the stand-in's are empty until something registers into them. */
public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // A registry that is not there is created empty here; the game's registryOrThrow throws
        // instead.
        return (Registry<E>) registries.computeIfAbsent(key, k -> new Registry<>((ResourceKey<Registry<E>>) k));
    }
}
