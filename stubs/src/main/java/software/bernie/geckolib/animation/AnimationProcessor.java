// Stand-in for GeckoLib's AnimationProcessor (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.animation;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nullable;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** Holds the bones of the model being animated, looked up by the names in its geo file. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private Map<String, GeoBone> bones = Collections.emptyMap();

    /** Makes this model's bones the ones getBone finds. */
    public void setActiveModel(BakedGeoModel model) {
        this.bones = model.allBones();
    }

    /** The bone of that name in the active model, or null when the geo file has none. */
    @Nullable
    public GeoBone getBone(String boneName) {
        return bones.get(boneName);
    }
}
