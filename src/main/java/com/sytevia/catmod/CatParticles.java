/*
 * Declares four simple particle types under the mod namespace through one deferred register, which
 * CatMod attaches to the mod event bus. All four are built by the same private helper, so only
 * their names differ.
 */
package com.sytevia.catmod;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's particle types. */
public class CatParticles {
    /**
     * Java runs static initialisers in textual order, so this register must stay above the holder
     * fields that call register(), or they would see it as null.
     */
    static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, CatMod.MODID);

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SPARKLE = register("sparkle");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SWIRL = register("swirl");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CONFETTI = register("confetti");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PUFF = register("puff");

    // overrideLimiter = true: shown regardless of the client's particle setting.
    private static DeferredHolder<ParticleType<?>, SimpleParticleType> register(String name) {
        // The supplier runs only when the register fires, so this call just records the name.
        return PARTICLES.register(name, () -> new SimpleParticleType(true));
    }
}
