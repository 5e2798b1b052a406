// Stand-in for net.minecraft.network.syncher.SynchedEntityData (plain stand-in for the real host; only what catmod calls).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/** An entity's synched values by id; a changed (or forced) value tells the holder and is counted as sent. */
public class SynchedEntityData {
    /** The last id handed out per class; a subclass continues after its nearest registered superclass. */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final SyncedDataHolder holder;
    private final Map<Integer, Item<?>> items;

    private SynchedEntityData(SyncedDataHolder holder, Map<Integer, Item<?>> items) {
        this.holder = holder;
        this.items = items;
    }

    /**
     * The game throws once an id passes 254; this stub hands out ids without any limit.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(owner)) {
            id = LAST_ID.get(owner) + 1;
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        LAST_ID.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return ((Item<T>) item(accessor)).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    /** Forced, an unchanged value is still taken and sent again. */
    @SuppressWarnings("unchecked")
    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        Item<T> item = (Item<T>) item(accessor);
        if (force || !Objects.equals(item.value, value)) {
            item.value = value;
            item.sent++;
            holder.onSyncedDataUpdated(accessor);
        }
    }

    private Item<?> item(EntityDataAccessor<?> accessor) {
        Item<?> item = items.get(accessor.id());
        if (item == null) throw new IllegalArgumentException("Data value id not defined: " + accessor.id());
        return item;
    }

    /** The current values by id (a copy). */
    public Map<Integer, Object> standinValues() {
        Map<Integer, Object> out = new TreeMap<>();
        items.forEach((id, item) -> out.put(id, item.value));
        return out;
    }

    /** Takes over each value that differs from the other's or was sent again, firing onSyncedDataUpdated (for client copies). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void standinCopyFrom(SynchedEntityData other) {
        other.items.forEach((id, theirs) -> {
            Item mine = items.get(id);
            if (mine == null) return;
            boolean resent = mine.seen != theirs.sent;
            mine.seen = theirs.sent;
            set(mine.accessor, theirs.value, resent);
        });
    }

    private static final class Item<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        /** How often this value was sent, and (on a client copy) how many of the other's sends were taken. */
        int sent, seen;

        Item(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, Item<?>> items = new TreeMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            items.put(accessor.id(), new Item<>(accessor, value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(holder, items);
        }
    }
}
