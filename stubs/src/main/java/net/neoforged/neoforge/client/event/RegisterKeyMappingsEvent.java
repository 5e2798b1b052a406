// Stand-in for NeoForge's RegisterKeyMappingsEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event collecting the mod's key mappings. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    /** Stub-internal: the mappings registered, in order. */
    public final List<KeyMapping> mappings = new ArrayList<>();

    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping key) {
        mappings.add(key);
    }
}
