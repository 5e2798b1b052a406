// Stand-in for NeoForge's cancellable-event interface (plain stand-in for the real host; only what catmod calls).
package net.neoforged.bus.api;

/** Marks an event that listeners may cancel; a cancelled event skips the listeners after it. */
public interface ICancellableEvent {
    default void setCanceled(boolean canceled) {
        ((Event) this).standinCanceled = canceled;
    }

    default boolean isCanceled() {
        return ((Event) this).standinCanceled;
    }
}
