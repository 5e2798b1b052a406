// Stand-in for net.minecraft.core.particles.ParticleOptions (plain stand-in for the real host; only what catmod calls).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
