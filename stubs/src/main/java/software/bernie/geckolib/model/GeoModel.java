// Stand-in for GeckoLib's GeoModel (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.model;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** Names the geo, texture and animation files of an animatable and poses its bones each frame. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** Runs after the controllers have posed the bones; subclasses adjust bones here. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    /** The bones of a geo file (read once, then cached). */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = GeckoLibCache.model(location);
        processor.setActiveModel(model);
        return model;
    }

    /**
     * One frame of animation: bones back to rest, each controller's handler runs and poses the
     * bones from its clip, then setCustomAnimations.
     */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        BakedGeoModel model = getBakedModel(getModelResource(animatable));
        for (GeoBone bone : model.allBones().values()) bone.resetToInitialPose();
        Map<String, Animation> clips = GeckoLibCache.animations(getAnimationResource(animatable));
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values())
            controller.standinProcess(animationState, clips, processor);
        setCustomAnimations(animatable, instanceId, animationState);
    }
}
