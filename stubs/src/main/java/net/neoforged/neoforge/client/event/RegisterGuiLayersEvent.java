// Stand-in for NeoForge's RegisterGuiLayersEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event collecting HUD layers; the HUD draws them in list order (first = bottom). */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /** One registered layer. */
    public record Entry(ResourceLocation id, LayeredDraw.Layer layer) {}

    /** Stub-internal: the layers in drawing order. */
    public final List<Entry> layers = new ArrayList<>();

    public RegisterGuiLayersEvent() {
    }

    /** Puts the layer on top of every layer registered so far. */
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        for (Entry e : layers)
            if (e.id().equals(id)) throw new IllegalArgumentException("Layer already registered: " + id);
        layers.add(new Entry(id, layer));
    }
}
