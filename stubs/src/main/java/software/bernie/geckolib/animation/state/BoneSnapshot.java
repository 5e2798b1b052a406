// Stand-in for GeckoLib's BoneSnapshot (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.animation.state;

/** A bone's rotation (radians), position and scale at one moment; the initial one is the rest pose. */
public class BoneSnapshot {
    private final float rotX, rotY, rotZ;
    private final float posX, posY, posZ;
    private final float scaleX, scaleY, scaleZ;

    /**
     * GeckoLib's constructor copies from a bone instead of nine values.
     */
    public BoneSnapshot(float rotX, float rotY, float rotZ, float posX, float posY, float posZ,
                        float scaleX, float scaleY, float scaleZ) {
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleZ = scaleZ;
    }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public float getOffsetX() { return posX; }
    public float getOffsetY() { return posY; }
    public float getOffsetZ() { return posZ; }
    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScaleZ() { return scaleZ; }
}
