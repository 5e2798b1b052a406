// Stand-in for Minecraft's movement input (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.player;

/** The movement keys held this tick and the impulses they give. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    /** Impulses from the held keys (0.3 of them while sneaking), as the keyboard input computes them. */
    public void tick(boolean slow, float sneakFactor) {
        // Minecraft does this in its keyboard subclass, not in Input.
        forwardImpulse = up == down ? 0.0F : up ? 1.0F : -1.0F;
        leftImpulse = left == right ? 0.0F : left ? 1.0F : -1.0F;
        if (slow) {
            leftImpulse *= sneakFactor;
            forwardImpulse *= sneakFactor;
        }
    }
}
