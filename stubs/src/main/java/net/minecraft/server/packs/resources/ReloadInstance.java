// Stand-in for Minecraft's resource reload in progress (plain stand-in for the real host; only what catmod calls).
package net.minecraft.server.packs.resources;

import java.util.List;

/** A resource reload; the stand-in runs its listeners at once, so it is done when made. */
public interface ReloadInstance {
    boolean isDone();

    float getActualProgress();

    /** Stub-internal: runs each listener against the resources and hands back the finished reload. */
    static ReloadInstance standinRun(List<? extends PreparableReloadListener> listeners, ResourceManager resources) {
        for (PreparableReloadListener l : listeners) l.standinReload(resources);
        return new ReloadInstance() {
            public boolean isDone() {
                return true;
            }

            public float getActualProgress() {
                return 1.0F;
            }
        };
    }
}
