// Stand-in for Minecraft's sprite particle (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A camera-facing quad of quadSize showing one sprite of the particle atlas. */
public abstract class TextureSheetParticle extends Particle {
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void pickSprite(SpriteSet sprites) {
        setSprite(sprites.get(random));
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) setSprite(sprites.get(age, lifetime));
    }

    public TextureAtlasSprite standinSprite() {
        return sprite;
    }

    public float getQuadSize(float partialTick) {
        return quadSize;
    }

    /** Four corners around the interpolated position, turned to face the camera and by the roll. */
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        float px = (float) (xo + (x - xo) * partialTick - cam.x);
        float py = (float) (yo + (y - yo) * partialTick - cam.y);
        float pz = (float) (zo + (z - zo) * partialTick - cam.z);
        Quaternionf q = new Quaternionf(camera.rotation());
        float r = oRoll + (roll - oRoll) * partialTick;
        if (r != 0) q.rotateZ(r);
        float s = getQuadSize(partialTick);
        int light = getLightColor(partialTick);
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        for (float[] c : corners) {
            Vector3f v = new Vector3f(c[0], c[1], 0).rotate(q).mul(s).add(px, py, pz);
            // UV is always 0,0 here; Minecraft maps each corner to the sprite's atlas bounds.
            buffer.addVertex(v.x(), v.y(), v.z()).setUv(0, 0).setColor(rCol, gCol, bCol, alpha).setLight(light);
        }
    }
}
