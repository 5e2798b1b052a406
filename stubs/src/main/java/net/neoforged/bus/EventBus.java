// Stand-in for NeoForge's event bus implementation (plain stand-in for the real host; only what catmod calls).
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

/** Listeners sorted by priority, then by the order they were added. */
public class EventBus implements IEventBus {
    private record Listener(Class<?> eventType, EventPriority priority, long order, Consumer<Event> action, String name) {}

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private long counter;

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (Modifier.isStatic(m.getModifiers()) != statics) continue;
            addMethod(statics ? null : target, m);
        }
    }

    /** Adds one @SubscribeEvent method (static when instance is null) as a listener. */
    public void addMethod(Object instance, Method m) {
        Class<?>[] params = m.getParameterTypes();
        if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
            throw new IllegalArgumentException("Listener " + m + " must take exactly one Event parameter");
        m.setAccessible(true);
        EventPriority priority = m.getAnnotation(SubscribeEvent.class).priority();
        String label = m.getDeclaringClass().getName() + "." + m.getName();
        add(params[0], priority, event -> invoke(m, instance, event), label);
    }

    private static void invoke(Method m, Object instance, Event event) {
        try {
            m.invoke(instance, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        addListener(EventPriority.NORMAL, eventType, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Class<T> eventType, Consumer<T> listener) {
        add(eventType, priority, (Consumer<Event>) listener, listener.toString());
    }

    private synchronized void add(Class<?> type, EventPriority priority, Consumer<Event> action, String label) {
        listeners.add(new Listener(type, priority, counter++, action, label));
        listeners.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
    }

    @Override
    public <T extends Event> T post(T event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (!l.eventType().isInstance(event)) continue;
            if (event instanceof ICancellableEvent c && c.isCanceled()) break;
            l.action().accept(event);
        }
        return event;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
