// Stand-in for GeckoLib's GeoEntityRenderer (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.util.Color;

/**
 * Draws a GeckoLib entity: render() runs preRender (scale), applyRotations (body yaw), the model's
 * animation pass (controllers, then setCustomAnimations), draws every visible cube of the bone tree
 * as quads into the texture's buffer, fills tracked bones' world matrices, then renderFinal.
 */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;
    protected float scaleWidth = 1;
    protected float scaleHeight = 1;
    /** The pose at the start of render(), so bone matrices can be made relative to the entity. */
    private Matrix4f renderStart = new Matrix4f();
    private Vec3 renderPosition = Vec3.ZERO;

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        return withScale(scale, scale);
    }

    public GeoEntityRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    public Color getRenderColor(T animatable, float partialTick, int packedLight) {
        return Color.WHITE;
    }

    /** Before the model is posed: scales the model by the renderer's scale. */
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, int colour) {
        poseStack.mulPose(new Matrix4f().scaling(scaleWidth, scaleHeight, scaleWidth));
    }

    /** Turns the model to the entity's (body) yaw; subclasses add their own moves. */
    protected void applyRotations(T animatable, PoseStack poseStack, float ageInTicks, float rotationYaw,
                                  float partialTick, float nativeScale) {
        // Only yaw in this stub; GeckoLib also tips a dying entity over.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180f - rotationYaw)));
    }

    /** After the bones are drawn; tracked bones' matrices are current here. */
    public void renderFinal(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                            VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay, int colour) {
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // A fresh stack holding the caller's pose, so the caller's stack is left as it was.
        PoseStack stack = new PoseStack();
        stack.mulPose(new Matrix4f(poseStack.last().pose()));
        renderStart = new Matrix4f(stack.last().pose());
        renderPosition = entity.getPosition(partialTick);

        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        // Translucent in this stub; GeckoLib's default render type is entityCutoutNoCull.
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityTranslucent(getTextureLocation(entity)));
        int colour = getRenderColor(entity, partialTick, packedLight).argbInt();
        // Always no overlay in this stub; GeckoLib packs the red hurt and death tint into the
        // overlay.
        int overlay = OverlayTexture.NO_OVERLAY;

        preRender(stack, entity, baked, bufferSource, buffer, false, partialTick, packedLight, overlay, colour);
        float yaw = entity instanceof LivingEntity living ? living.yBodyRot : entityYaw;
        float age = entity.tickCount + partialTick;
        // Entities here have their natural size, so the native scale is 1.
        applyRotations(entity, stack, age, yaw, partialTick, 1f);
        model.handleAnimations(entity, entity.getId(), new AnimationState<>(entity, age, partialTick));

        Matrix4f root = new Matrix4f(stack.last().pose());
        for (GeoBone bone : baked.topLevelBones())
            renderBone(root, bone, buffer, false, packedLight, overlay, colour);

        renderFinal(stack, entity, baked, bufferSource, buffer, partialTick, packedLight, overlay, colour);
    }

    /** Poses one bone under its parent's matrix, draws its cubes unless hidden, then its children. */
    private void renderBone(Matrix4f parent, GeoBone bone, VertexConsumer buffer, boolean hiddenAbove,
                            int light, int overlay, int colour) {
        float px = bone.getPivotX() / 16f, py = bone.getPivotY() / 16f, pz = bone.getPivotZ() / 16f;
        Matrix4f m = new Matrix4f(parent)
                .translate(bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f)
                .translate(px, py, pz)
                .rotateZ(bone.getRotZ()).rotateY(bone.getRotY()).rotateX(bone.getRotX())
                .scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ())
                .translate(-px, -py, -pz);
        if (bone.isTrackingMatrices()) {
            // World = entity position * (pose since render start).
            Matrix4f local = new Matrix4f(renderStart).invert().mul(m);
            bone.setWorldSpaceMatrix(new Matrix4f()
                    .translation((float) renderPosition.x, (float) renderPosition.y, (float) renderPosition.z)
                    .mul(local));
        }
        boolean hidden = hiddenAbove || bone.isHidden();
        if (!hidden) {
            PoseStack ps = new PoseStack();
            ps.mulPose(m);
            for (GeoBone.Cube cube : bone.getCubes()) drawCube(ps.last(), cube, buffer, light, overlay, colour);
        }
        for (GeoBone child : bone.getChildBones()) renderBone(m, child, buffer, hidden, light, overlay, colour);
    }

    /** Six quads of a box, in blocks. */
    private static void drawCube(PoseStack.Pose pose, GeoBone.Cube c, VertexConsumer vc, int light, int overlay, int colour) {
        float x0 = (c.originX() - c.inflate()) / 16f, x1 = (c.originX() + c.sizeX() + c.inflate()) / 16f;
        float y0 = (c.originY() - c.inflate()) / 16f, y1 = (c.originY() + c.sizeY() + c.inflate()) / 16f;
        float z0 = (c.originZ() - c.inflate()) / 16f, z1 = (c.originZ() + c.sizeZ() + c.inflate()) / 16f;
        float[][][] faces = {
                {{x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}, {x1, y0, z0}, {0, 0, -1}},
                {{x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}, {x0, y0, z1}, {0, 0, 1}},
                {{x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}, {x0, y0, z0}, {-1, 0, 0}},
                {{x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}, {x1, y0, z1}, {1, 0, 0}},
                {{x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}, {0, 1, 0}},
                {{x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {0, -1, 0}},
        };
        // Every face takes the whole texture in this stub, unlike GeckoLib, which maps each face
        // to its own UV area from the model.
        float[][] uv = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};
        int a = colour >>> 24, r = (colour >> 16) & 0xFF, g = (colour >> 8) & 0xFF, b = colour & 0xFF;
        for (float[][] f : faces) {
            float[] n = f[4];
            for (int i = 0; i < 4; i++) {
                vc.addVertex(pose, f[i][0], f[i][1], f[i][2])
                        .setColor(r, g, b, a)
                        .setUv(uv[i][0], uv[i][1])
                        .setOverlay(overlay)
                        .setLight(light)
                        .setNormal(pose, n[0], n[1], n[2]);
            }
        }
    }
}
