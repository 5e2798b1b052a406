// Stand-in for GeckoLib's GeoBone (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.joml.Matrix4f;

import software.bernie.geckolib.animation.state.BoneSnapshot;

/**
 * One bone of a geo model: name, parent, pivot (model pixels), the cubes it carries, and its
 * current pose (rotation in radians, position offset in pixels, scale). The rest pose is kept as
 * the initial snapshot.
 */
public class GeoBone {
    /** A cube of the bone: origin and size in model pixels, and its inflate. */
    public record Cube(float originX, float originY, float originZ, float sizeX, float sizeY, float sizeZ, float inflate) {}

    private final String name;
    @Nullable
    private final GeoBone parent;
    private final float pivotX, pivotY, pivotZ;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<Cube> cubes = new ArrayList<>();

    private float rotX, rotY, rotZ;
    private float posX, posY, posZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;
    private boolean hidden;
    private boolean trackingMatrices;
    private final Matrix4f worldSpaceMatrix = new Matrix4f();
    private BoneSnapshot initialSnapshot;

    public GeoBone(@Nullable GeoBone parent, String name, float pivotX, float pivotY, float pivotZ,
                   float rotX, float rotY, float rotZ) {
        this.parent = parent;
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
        saveInitialSnapshot();
    }

    public String getName() { return name; }
    @Nullable
    public GeoBone getParent() { return parent; }
    public List<GeoBone> getChildBones() { return children; }
    public List<Cube> getCubes() { return cubes; }
    public float getPivotX() { return pivotX; }
    public float getPivotY() { return pivotY; }
    public float getPivotZ() { return pivotZ; }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    /**
     * These setters only store the value, while GeckoLib's also mark the rotation, position or
     * scale as changed.
     */
    public void setRotX(float v) { rotX = v; }
    public void setRotY(float v) { rotY = v; }
    public void setRotZ(float v) { rotZ = v; }

    public float getPosX() { return posX; }
    public float getPosY() { return posY; }
    public float getPosZ() { return posZ; }
    public void setPosX(float v) { posX = v; }
    public void setPosY(float v) { posY = v; }
    public void setPosZ(float v) { posZ = v; }

    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScaleZ() { return scaleZ; }
    public void setScaleX(float v) { scaleX = v; }
    public void setScaleY(float v) { scaleY = v; }
    public void setScaleZ(float v) { scaleZ = v; }

    /** A hidden bone draws neither its cubes nor its children's. */
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }

    /** Tracked bones get their world-space matrix filled in each render. */
    public boolean isTrackingMatrices() { return trackingMatrices; }
    public void setTrackingMatrices(boolean trackingMatrices) { this.trackingMatrices = trackingMatrices; }

    /** The bone's transform (as its cubes are drawn) in world coordinates (blocks), as of the last render. */
    public Matrix4f getWorldSpaceMatrix() { return worldSpaceMatrix; }
    public void setWorldSpaceMatrix(Matrix4f m) { worldSpaceMatrix.set(m); }

    public BoneSnapshot getInitialSnapshot() { return initialSnapshot; }

    /**
     * Each call here replaces the rest pose; GeckoLib's keeps the first snapshot taken.
     */
    public void saveInitialSnapshot() {
        initialSnapshot = new BoneSnapshot(rotX, rotY, rotZ, posX, posY, posZ, scaleX, scaleY, scaleZ);
    }

    /** Puts the bone back into its rest pose (the animation pass starts from here each frame). */
    public void resetToInitialPose() {
        BoneSnapshot s = initialSnapshot;
        rotX = s.getRotX(); rotY = s.getRotY(); rotZ = s.getRotZ();
        posX = s.getOffsetX(); posY = s.getOffsetY(); posZ = s.getOffsetZ();
        scaleX = s.getScaleX(); scaleY = s.getScaleY(); scaleZ = s.getScaleZ();
    }

    @Override
    public String toString() {
        return "GeoBone[" + name + "]";
    }
}
