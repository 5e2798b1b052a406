// Stand-in for NeoForge's ClientPlayerNetworkEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Client connection events. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** Fired on the client when the player leaves the world (logs out). */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        /**
         * Carries no player or connection, unlike NeoForge's.
         */
        public LoggingOut() {
        }
    }
}
