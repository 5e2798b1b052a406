// Stand-in for NeoForge's main class (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.common;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;

/** Holds the game event bus. */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = new EventBus("neoforge");

    private NeoForge() {}
}
