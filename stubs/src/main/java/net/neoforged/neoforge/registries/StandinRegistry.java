// Stand-in for the game registries (stub-internal; plain stand-in for the real host).
package net.neoforged.neoforge.registries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

/**
 * Stub-internal: what the mod registered, registry key -> (id -> object) in registration order,
 * and the attribute suppliers given in EntityAttributeCreationEvent.
 */
public final class StandinRegistry {
    private static final Map<ResourceKey<?>, Map<ResourceLocation, Object>> ENTRIES = new LinkedHashMap<>();
    private static final Map<EntityType<?>, AttributeSupplier> ATTRIBUTES = new LinkedHashMap<>();

    private StandinRegistry() {}

    public static synchronized void add(ResourceKey<?> registry, ResourceLocation id, Object value) {
        Map<ResourceLocation, Object> map = ENTRIES.computeIfAbsent(registry, k -> new LinkedHashMap<>());
        if (map.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + registry);
        map.put(id, value);
        // The host's own lookups (particle and sound ids, item names) read the id from the value.
        net.minecraft.core.Registry.standinBind(value, id);
        if (value instanceof net.minecraft.world.item.Item item) item.standinSetId(id);
    }

    @Nullable
    public static synchronized Object get(ResourceKey<?> registry, ResourceLocation id) {
        Map<ResourceLocation, Object> map = ENTRIES.get(registry);
        return map == null ? null : map.get(id);
    }

    /** The entries of one registry (empty when nothing was registered there). */
    public static synchronized Map<ResourceLocation, Object> entries(ResourceKey<?> registry) {
        Map<ResourceLocation, Object> map = ENTRIES.get(registry);
        return map == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    /** The id an object was registered under, in any registry; null if it wasn't. */
    @Nullable
    public static synchronized ResourceLocation getKey(Object value) {
        // Searches all registries by identity; a game registry's getKey searches only itself.
        for (Map<ResourceLocation, Object> map : ENTRIES.values())
            for (Map.Entry<ResourceLocation, Object> e : map.entrySet())
                if (e.getValue() == value) return e.getKey();
        return null;
    }

    /** Every registry key -> its entries. */
    public static synchronized Map<ResourceKey<?>, Map<ResourceLocation, Object>> all() {
        Map<ResourceKey<?>, Map<ResourceLocation, Object>> out = new LinkedHashMap<>();
        ENTRIES.forEach((k, v) -> out.put(k, Collections.unmodifiableMap(new LinkedHashMap<>(v))));
        return out;
    }

    public static synchronized void putAttributes(EntityType<?> type, AttributeSupplier supplier) {
        ATTRIBUTES.put(type, supplier);
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.standinPut(type, supplier);
    }

    /** The attribute supplier registered for an entity type, or null. */
    @Nullable
    public static synchronized AttributeSupplier attributes(EntityType<?> type) {
        return ATTRIBUTES.get(type);
    }
}
