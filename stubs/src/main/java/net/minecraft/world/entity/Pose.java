// Stand-in for net.minecraft.world.entity.Pose (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity;

/**
 * Fewer values than the host's enum, which also has SITTING.
 */
public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, DYING
}
