// Stand-in for GeckoLib's GeoEntity (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.animatable;

/** An entity animated by GeckoLib; the cache is keyed by the entity id. */
public interface GeoEntity extends GeoAnimatable {
}
