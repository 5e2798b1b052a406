// Stand-in for net.minecraft.world.damagesource.DamageSource (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** One hit: its type, the entity behind it and the entity that touched. */
public class DamageSource {
    private final DamageType type;
    @Nullable
    private final Entity causing, direct;

    public DamageSource(DamageType type, @Nullable Entity direct, @Nullable Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public DamageSource(DamageType type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    public DamageType type() { return type; }

    public boolean is(DamageType type) { return this.type == type; }

    /** The entity responsible (the attacker). */
    @Nullable
    public Entity getEntity() { return causing; }

    @Override
    public String toString() {
        return "DamageSource(" + type + (causing != null ? ", " + causing : "") + ")";
    }
}
