// Stand-in for NeoForge's listener priority (plain stand-in for the real host; only what catmod calls).
package net.neoforged.bus.api;

/** Listener order on a bus: HIGHEST runs first, LOWEST last. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
