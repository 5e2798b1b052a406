// Stand-in for GeckoLib's PlayState (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.animation;

/** What a controller's handler returns: keep playing the chosen animation, or stop. */
public enum PlayState {
    CONTINUE,
    STOP
}
