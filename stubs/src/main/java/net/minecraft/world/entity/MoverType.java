// Stand-in for net.minecraft.world.entity.MoverType (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity;

/**
 * Fewer values than the host's enum.
 */
public enum MoverType {
    SELF, PLAYER
}
