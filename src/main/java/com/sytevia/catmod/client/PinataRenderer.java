package com.sytevia.catmod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.entity.PinataBody;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders the GeckoLib-animated piñata body: it swings after a hit, and once
 * fallen its wound points are recorded.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public class PinataRenderer extends GeoEntityRenderer<PinataBody> {
    /**
     * World positions of the wound points, added on every render of a fallen body.
     **/
    public static final List<Vec3> WOUNDS = new ArrayList<>();

    public PinataRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GeoModel<PinataBody>() {
            private final ResourceLocation model = rl("geo/pinata_body.geo.json");
            private final ResourceLocation texture = rl("textures/entity/pinata_body.png");
            private final ResourceLocation animation = rl("animations/pinata_body.animation.json");

            @Override
            public ResourceLocation getModelResource(PinataBody entity) {
                return model;
            }

            @Override
            public ResourceLocation getTextureResource(PinataBody entity) {
                return texture;
            }

            @Override
            public ResourceLocation getAnimationResource(PinataBody entity) {
                return animation;
            }
        });
    }

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("catmod", path);
    }

    /**
     * After a hit, a standing body swings about its top, dying out within three seconds.
     */
    @Override
    protected void applyRotations(PinataBody entity, PoseStack poseStack,
            float ageInTicks, float rotationYaw, float partialTick, float scale) {
        super.applyRotations(entity, poseStack, ageInTicks, rotationYaw, partialTick, scale);
        // A swingAt of zero means never hit; fallen bodies do not swing.
        if (entity.fallen() || entity.swungAt == 0L) return;
        // Wall-clock milliseconds, so the swing runs on real time rather than game ticks.
        float t = (Util.getMillis() - entity.swungAt) / 1000f;
        if (t > 3f) return; // swing has died out: it only hangs

        // Damped swing: the top holds, so rotate around it instead of the feet.
        float angle = entity.swingDir * 32f * (float) Math.exp(-t * 1.3) * (float) Math.sin(t * 7f);
        float top = 2.25f;
        // Move the pivot to the top, rotate, then move back, so the body hangs from its top point.
        poseStack.translate(0, top, 0);
        poseStack.mulPose(Axis.ZP.rotationDegrees(angle));
        // A smaller tilt on the other axis, 40% of the main angle, keeps the motion from being
        // flat.
        poseStack.mulPose(Axis.XP.rotationDegrees(angle * 0.4f));
        poseStack.translate(0, -top, 0);
    }

    @Override
    public void preRender(PoseStack poseStack, PinataBody entity, BakedGeoModel model,
            MultiBufferSource buffers, VertexConsumer buffer,
            boolean isReRender, float partialTick, int packedLight,
            int packedOverlay, int colour) {
        super.preRender(poseStack, entity, model, buffers, buffer, isReRender, partialTick,
                packedLight, packedOverlay, colour);
        // Track the bones' world matrices so renderFinal can read the wound positions.
        model.getBone("bone").ifPresent(b -> b.setTrackingMatrices(true));
        model.getBone("bone2").ifPresent(b -> b.setTrackingMatrices(true));
    }

    @Override
    public void renderFinal(PoseStack poseStack, PinataBody entity, BakedGeoModel model,
            MultiBufferSource buffers, VertexConsumer buffer, float partialTick,
            int packedLight, int packedOverlay, int colour) {
        super.renderFinal(poseStack, entity, model, buffers, buffer, partialTick,
                packedLight, packedOverlay, colour);
        if (!entity.fallen()) return;

        // Wound points taken from the tracked bone matrices, already in world space.
        model.getBone("bone").ifPresent(b -> WOUNDS.add(point(b, 0, -0.5)));
        model.getBone("bone2").ifPresent(b -> WOUNDS.add(point(b, 0, 0.54)));
    }

    /** A point on a bone, offset in model pixels, transformed to world space. */
    private static Vec3 point(GeoBone bone, double dx, double dy) {
        Matrix4f m = bone.getWorldSpaceMatrix();
        // Offsets are in model pixels, sixteen per block; w = 1 so the translation applies.
        Vector4f v = new Vector4f((float) (dx / 16f), (float) (dy / 16f), 0, 1).mul(m);
        return new Vec3(v.x(), v.y(), v.z());
    }

    @SubscribeEvent
    static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(CatMod.PINATA_BODY.get(), PinataRenderer::new);
    }
}
