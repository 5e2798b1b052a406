// Stand-in for net.minecraft.world.level.entity.EntityTypeTest (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

/** Picks out entities of one kind: the cast entity, or null when it is another kind. */
public interface EntityTypeTest<B, T extends B> {
    @Nullable
    T tryCast(B entity);

    Class<? extends B> getBaseClass();
}
