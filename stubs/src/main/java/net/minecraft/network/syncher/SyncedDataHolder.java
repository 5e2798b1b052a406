// Stand-in for net.minecraft.network.syncher.SyncedDataHolder (plain stand-in for the real host; only what catmod calls).
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
