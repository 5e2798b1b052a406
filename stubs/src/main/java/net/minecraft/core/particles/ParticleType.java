// Stand-in for net.minecraft.core.particles.ParticleType (plain stand-in for the real host; only what catmod calls).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }

    @Override
    public String toString() {
        Object id = Registry.standinIdOf(this);
        return id != null ? id.toString() : super.toString();
    }
}
