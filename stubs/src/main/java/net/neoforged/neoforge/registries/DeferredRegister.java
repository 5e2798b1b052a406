// Stand-in for NeoForge's DeferredRegister (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects entries (name -> supplier) for one registry; once bound to the mod bus, the loader's
 * RegisterEvent for that registry creates them in order and fills their holders.
 */
public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> BOUND = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean bound;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return add(new DeferredHolder<>(registryKey, ResourceLocation.fromNamespaceAndPath(namespace, name)), supplier);
    }

    protected <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register new entries after the registry event: " + holder.getId());
        for (DeferredHolder<T, ? extends T> h : entries.keySet())
            if (h.getId().equals(holder.getId())) throw new IllegalArgumentException("Duplicate registration " + holder.getId());
        entries.put(holder, supplier);
        return holder;
    }

    /** Binds this register to the mod bus; its entries are created when the RegisterEvent for its registry is posted. */
    public void register(IEventBus bus) {
        if (bound) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        bound = true;
        synchronized (BOUND) {
            BOUND.add(this);
        }
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onRegister(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        registered = true;
        for (Map.Entry<DeferredHolder<T, ? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            Object value = event.register(registryKey, e.getKey().getId(), e.getValue());
            ((DeferredHolder) e.getKey()).bind(value);
        }
    }

    /** Stub-internal: the registry this register fills. */
    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    public String getNamespace() {
        return namespace;
    }

    /** Stub-internal: every register bound to a bus, in binding order (the loader posts RegisterEvents from these). */
    public static List<DeferredRegister<?>> standinBound() {
        synchronized (BOUND) {
            return new ArrayList<>(BOUND);
        }
    }

    /** A register of items whose holders are DeferredItems. */
    public static class Items extends DeferredRegister<Item> {
        /** The item registry's key, minecraft:item. */
        private static final ResourceKey<Registry<Item>> ITEM_KEY =
                ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("item"));

        protected Items(String namespace) {
            super(ITEM_KEY, namespace);
        }

        @Override
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> supplier) {
            return add(new DeferredItem<>(getRegistryKey(), ResourceLocation.fromNamespaceAndPath(getNamespace(), name)), supplier);
        }

        public DeferredItem<Item> registerSimpleItem(String name, Item.Properties properties) {
            return register(name, () -> new Item(properties));
        }
    }
}
