// Stand-in for NeoForge's DeferredHolder (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry entry by id, filled in when its register runs. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<?> registryKey;
    private final ResourceLocation id;
    /**
     * Bound by the register's event; NeoForge looks it up instead.
     */
    private T value;

    protected DeferredHolder(ResourceKey<?> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    /** The registered object; throws before its register has run. */
    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Trying to access unbound value: " + id);
    }

    public ResourceLocation getId() {
        return id;
    }

    void bind(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + id + "}";
    }
}
