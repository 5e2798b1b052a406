// Stand-in for net.minecraft.world.entity.PathfinderMob (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that walks by navigation. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
