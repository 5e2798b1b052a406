// Stand-in for net.minecraft.core.HolderLookup (plain stand-in for the real host; only what catmod calls).
package net.minecraft.core;

/**
 * Provider has no members here; the game's Provider offers registry lookups.
 */
public interface HolderLookup {
    /** Access to registries, handed to saved data when it loads and saves. */
    interface Provider {
    }
}
