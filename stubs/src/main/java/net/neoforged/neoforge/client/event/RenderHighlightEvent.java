// Stand-in for NeoForge's RenderHighlightEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired before the crosshair target's outline is drawn; cancelling hides it. */
public abstract class RenderHighlightEvent extends Event implements ICancellableEvent {
    /** The outline of a targeted block. */
    public static class Block extends RenderHighlightEvent {
        public Block() {
        }
    }
}
