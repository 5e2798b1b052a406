// Stand-in for NeoForge's event bus interface (plain stand-in for the real host; only what catmod calls).
package net.neoforged.bus.api;

import java.util.function.Consumer;

/** A bus that hands posted events to its listeners, by priority, stopping once an event is cancelled. */
public interface IEventBus {
    /**
     * Registers the @SubscribeEvent methods of a target: the static ones of a Class,
     * or the instance ones of any other object.
     */
    void register(Object target);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Class<T> eventType, Consumer<T> listener);

    /** Runs the listeners for the event's class and returns the event. */
    <T extends Event> T post(T event);
}
