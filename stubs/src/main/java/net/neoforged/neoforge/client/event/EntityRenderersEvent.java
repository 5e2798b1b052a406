// Stand-in for NeoForge's EntityRenderersEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus events about entity renderers. */
public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Collects one renderer provider per entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /** Stub-internal: what was registered, in order (also handed to EntityRenderers). */
        public final Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                                                              EntityRendererProvider<T> entityRendererProvider) {
            renderers.put(entityType, entityRendererProvider);
            EntityRenderers.register(entityType, entityRendererProvider);
        }
    }
}
