package com.sytevia.catmod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.entity.CatRig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.state.BoneSnapshot;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.util.Color;

/**
 * GeckoLib model shared by the cat entities: texture choice, mouth censoring,
 * hip lean, the upside-down pose and head tracking toward the local player.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public class CatRigModel<T extends Mob & GeoEntity & CatRig> extends GeoModel<T> {

    /**
     * One model and animation for every cat type registered below.
     */
    private static final ResourceLocation MODEL = TheCatModel.rl("geo/visiting_cat.geo.json");
    private static final ResourceLocation ANIMATION = TheCatModel.rl("animations/visiting_cat.animation.json");
    /** Height the upside-down body rises through while emerging, see {@code applyRotations}. */
    private static final float EMERGE_RISE = 0.9f;
    /** Maximum hip rotation (radians) at full lean. */
    private static final float LEAN = 0.75f;
    private static final ResourceLocation SCARY =
            TheCatModel.rl("textures/entity/the_cat/scary.png");

    @Override
    public ResourceLocation getModelResource(T cat) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(T cat) {
        // face() must be a valid index into FACES; the scary skin ignores the face.
        return cat.scarySkin() ? SCARY : TheCatModel.FACES[cat.face()];
    }

    @Override
    public ResourceLocation getAnimationResource(T cat) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(T cat, long instanceId, AnimationState<T> state) {
        super.setCustomAnimations(cat, instanceId, state);
        // Mouth hiding runs after the animation clip has posed every bone,
        // before anything below reads or moves them.
        MouthCensor.apply(this, cat, cat.censored());
        // Smoothstep: lean 0.5 gives 0.5, and lean 1 tilts the hips the full 0.75 rad from rest.
        // This overwrites the clip's X rotation on bone11.
        float lean = cat.lean(state.getPartialTick());
        // Tilt the hips while leaning, eased with smoothstep.
        GeoBone hips = getAnimationProcessor().getBone("bone11");
        // Bones are looked up by name in the geo file; a missing bone is skipped.
        if (hips != null) {
            hips.setRotX(hips.getInitialSnapshot().getRotX()
                    - LEAN * lean * lean * (3 - 2 * lean));
        }
        // Upside down: reset the body and head chain bones to their rest pose;
        // the look targets below are mirrored to match.
        if (cat.upsideDown()) {
            // Runs after the hip lean, so an upside-down cat shows no lean on bone11.
            for (String name : new String[]{
                    "bone11", "bone10", "Head", "Hat", "bone9", "bone8"}) {
                GeoBone b = getAnimationProcessor().getBone(name);
                if (b != null) {
                    BoneSnapshot rest = b.getInitialSnapshot();
                    b.setRotX(rest.getRotX());
                    b.setRotY(rest.getRotY());
                    b.setRotZ(rest.getRotZ());
                }
            }
        }

        // Look at the local player. Yaw is measured against yBodyRot, since the
        // renderer rotates the body root by it.
        float w = cat.lookWeight(state.getPartialTick());
        Player viewer = Minecraft.getInstance().player;
        // bone10 is the bone turned toward the viewer.
        GeoBone head = getAnimationProcessor().getBone("bone10");
        // Zero weight means no tracking; the clip pose stays as is.
        if (w <= 0 || viewer == null || head == null) return;

        Vec3 eye = viewer.getEyePosition(state.getPartialTick());
        // Pivot point of the look, above the entity's feet.
        Vec3 from = cat.position().add(0, CatRig.HEAD_Y, 0);
        double dx = eye.x - from.x, dz = eye.z - from.z;
        // atan2 measures from +X; subtracting 90 gives the game's yaw, where 0 faces +Z.
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90;
        // Wrapped to ±180 so the clamp works across the seam. Example: yaw 170 against body -170
        // gives -20, not 340.
        float rel = Mth.wrapDegrees(yaw - cat.yBodyRot);
        float pitch = (float) Math.toDegrees(
                Math.atan2(eye.y - from.y, Math.sqrt(dx * dx + dz * dz)));

        // Subtract the parents' yaw (bone11 + bone9) so bone10 turns only by its own share.
        float parentsY = rotY("bone11") + rotY("bone9");
        // Yaw is capped at ±80° and pitch at ±30° below.
        float targetY = -Mth.clamp(rel, -80, 80) * Mth.DEG_TO_RAD - parentsY;
        float targetX = Mth.clamp(pitch, -30, 30) * Mth.DEG_TO_RAD;
        if (cat.upsideDown()) { // flipped: in-world yaw/pitch move opposite its joints
            targetY = -targetY;
            targetX = -targetX;
        }

        // The weight blends from the animated pose toward the target; 1 tracks fully.
        head.setRotY(Mth.lerp(w, head.getRotY(), targetY));
        head.setRotX(Mth.lerp(w, head.getRotX(), targetX));
    }

    private float rotY(String bone) {
        GeoBone b = getAnimationProcessor().getBone(bone);
        return b == null ? 0 : b.getRotY();
    }

    public static class Renderer<T extends Mob & GeoEntity & CatRig> extends GeoEntityRenderer<T> {
        public Renderer(EntityRendererProvider.Context ctx) {
            super(ctx, new CatRigModel<>());
            this.withScale(CatRig.SCALE);
        }

        @Override
        public Color getRenderColor(T cat, float partialTick, int packedLight) {
            // Always untinted, whatever the cat's state.
            return Color.WHITE;
        }

        @Override
        protected void applyRotations(T cat, PoseStack poseStack, float ageInTicks,
                                      float rotationYaw, float partialTick, float nativeScale) {
            super.applyRotations(cat, poseStack, ageInTicks, rotationYaw, partialTick, nativeScale);
            // While emerging upside down, lower the body and ease it up into place.
            float e = cat.emerge(partialTick);
            if (e < 1 && cat.upsideDown()) {
                // Smoothstep on e. Example: e = 0.5 gives an offset of 0.5 * 0.9 / 0.7, about
                // 0.64.
                poseStack.translate(0, (1 - e * e * (3 - 2 * e)) * EMERGE_RISE / CatRig.SCALE, 0);
            }
            if (!cat.upsideDown()) return;
            float headY = 3.8125002f; // flip pivot height
            // Translate, rotate, translate back, so the 180° flip turns about this height rather
            // than the feet.
            poseStack.translate(0, headY, 0);
            poseStack.mulPose(Axis.ZP.rotationDegrees(180));
            poseStack.translate(0, -headY, 0);
        }

        @Override
        public void render(T cat, float entityYaw, float partialTick, PoseStack poseStack,
                           MultiBufferSource bufferSource, int packedLight) {
            // Hidden cats draw nothing at all.
            if (cat.hidden()) return;
            // Cats drawn in HorrorEffect's late pass skip the normal draw.
            if (HorrorEffect.drawsLate(cat) && !HorrorEffect.drawingLate) return;
            super.render(cat, entityYaw, partialTick, poseStack, bufferSource,
                    cat.scarySkin() ? 0xF000F0 : packedLight);
        }
    }

    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(CatMod.VISITING_CAT.get(), Renderer::new);
        event.registerEntityRenderer(CatMod.SEEKER_CAT.get(), Renderer::new);
        event.registerEntityRenderer(CatMod.GIFT_CAT.get(), Renderer::new);
        event.registerEntityRenderer(CatMod.STALKER_CAT.get(), Renderer::new);
        // The seat entity is never drawn.
        event.registerEntityRenderer(CatMod.HIDE_SEAT.get(),
                NoopRenderer::new);
    }
}
