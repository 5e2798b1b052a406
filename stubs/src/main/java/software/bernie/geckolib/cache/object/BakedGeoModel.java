// Stand-in for GeckoLib's BakedGeoModel (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The bones read from one geo file, as a tree, with a lookup by name. */
public class BakedGeoModel {
    private final List<GeoBone> topLevelBones;
    private final Map<String, GeoBone> byName = new LinkedHashMap<>();

    public BakedGeoModel(List<GeoBone> topLevelBones) {
        this.topLevelBones = Collections.unmodifiableList(new ArrayList<>(topLevelBones));
        for (GeoBone b : topLevelBones) index(b);
    }

    private void index(GeoBone bone) {
        byName.put(bone.getName(), bone);
        for (GeoBone c : bone.getChildBones()) index(c);
    }

    public List<GeoBone> topLevelBones() {
        return topLevelBones;
    }

    /** Every bone, parents before children. */
    public Map<String, GeoBone> allBones() {
        return Collections.unmodifiableMap(byName);
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(byName.get(name));
    }
}
