// Stand-in for NeoForge's RegisterParticleProvidersEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event collecting particle providers that are built from a sprite set. */
public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    /** Stub-internal: the registrations, per particle type, in order (the particle engine builds providers from these). */
    public final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> spriteSets = new LinkedHashMap<>();

    public RegisterParticleProvidersEvent() {
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                                                             ParticleEngine.SpriteParticleRegistration<T> registration) {
        // Only recorded here: the engine gets it at standinRegisterInto, not at once as in
        // NeoForge.
        spriteSets.put(type, registration);
    }

    /** Stub-internal: hands every registration to the client's particle engine. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void standinRegisterInto(ParticleEngine engine) {
        for (Map.Entry<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> e : spriteSets.entrySet())
            engine.register((ParticleType) e.getKey(), (ParticleEngine.SpriteParticleRegistration) e.getValue());
    }
}
