// Stand-in for net.minecraft.world.InteractionHand (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
