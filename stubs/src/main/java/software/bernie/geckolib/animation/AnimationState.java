// Stand-in for GeckoLib's AnimationState (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** What a controller's handler sees for one frame: the animatable, the tick and partial tick. */
public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final double animationTick;
    private final float partialTick;
    private AnimationController<T> controller;

    /**
     * GeckoLib's takes limb swing, its amount, partial tick and a moving flag.
     */
    public AnimationState(T animatable, double animationTick, float partialTick) {
        this.animatable = animatable;
        this.animationTick = animationTick;
        this.partialTick = partialTick;
    }

    public T getAnimatable() {
        return animatable;
    }

    public double getAnimationTick() {
        return animationTick;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }

    /** Sets the controller's animation (restarting it only when it differs) and keeps playing. */
    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
