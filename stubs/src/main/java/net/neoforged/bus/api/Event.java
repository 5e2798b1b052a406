// Stand-in for NeoForge's event base class (plain stand-in for the real host; only what catmod calls).
package net.neoforged.bus.api;

/** Base of every event posted on an {@link IEventBus}. */
public abstract class Event {
    /** Cancellation flag, read and written through {@link ICancellableEvent}. */
    boolean standinCanceled;

    protected Event() {}
}
