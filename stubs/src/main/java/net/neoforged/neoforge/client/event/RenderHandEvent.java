// Stand-in for NeoForge's RenderHandEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired before the first-person hand is drawn; cancelling hides the hand. */
public class RenderHandEvent extends Event implements ICancellableEvent {
    public RenderHandEvent() {
    }
}
