// Stand-in for Minecraft's simple reload listener (plain stand-in for the real host; only what catmod calls).
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);

    @Override
    default void standinReload(ResourceManager resourceManager) {
        onResourceManagerReload(resourceManager);
    }
}
