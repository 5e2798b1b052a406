// Stand-in for NeoForge's RegisterEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event, posted once per registry by the loader: listeners add their entries to it. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<?> registryKey;

    public RegisterEvent(ResourceKey<?> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<?> getRegistryKey() {
        return registryKey;
    }

    /** Creates the entry and records it in StandinRegistry; returns the created object. */
    public <T> T register(ResourceKey<?> registryKey, ResourceLocation id, Supplier<T> valueSupplier) {
        // Other registry's key: null, nothing made; NeoForge's returns void.
        if (!registryKey.equals(this.registryKey)) return null;
        T value = valueSupplier.get();
        StandinRegistry.add(registryKey, id, value);
        return value;
    }
}
