// Stand-in for NeoForge's EntityAttributeCreationEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event: each mod gives the attribute set of its living entity types. */
public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    /** The loader passes the map that collects the suppliers. */
    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) {
        this.map = map;
    }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        // Checks only this map, not the vanilla default attributes that NeoForge also checks.
        if (this.map.containsKey(entity))
            throw new IllegalStateException("Duplicate attribute registration for " + entity);
        this.map.put(entity, map);
    }
}
