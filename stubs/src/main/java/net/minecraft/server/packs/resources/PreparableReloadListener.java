// Stand-in for Minecraft's reload listener (plain stand-in for the real host; only what catmod calls).
package net.minecraft.server.packs.resources;

/** Something that reloads when the resources do; the stand-in reloads synchronously. */
public interface PreparableReloadListener {
    void standinReload(ResourceManager resourceManager);

    default String getName() {
        return getClass().getSimpleName();
    }
}
