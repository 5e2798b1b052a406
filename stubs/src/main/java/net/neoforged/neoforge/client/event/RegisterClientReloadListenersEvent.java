// Stand-in for NeoForge's RegisterClientReloadListenersEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event collecting listeners run on each client resource reload. */
public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    /** Stub-internal: the listeners registered, in order (the client runs them on each reload). */
    public final List<PreparableReloadListener> listeners = new ArrayList<>();

    public RegisterClientReloadListenersEvent() {
    }

    public void registerReloadListener(PreparableReloadListener reloadListener) {
        listeners.add(reloadListener);
    }
}
