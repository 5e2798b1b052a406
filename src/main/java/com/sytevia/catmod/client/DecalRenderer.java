/*
 * Draws the client's decal list each frame at the stage after cutout blocks. It scans the list
 * once per texture, so every texture's quads share one translucent buffer fetched at most once.
 * Each quad sits just outside its block face, is turned by the decal's angle and takes its light
 * from the block the face looks into. Logging out empties the list so nothing carries over into
 * the next world.
 */
package com.sytevia.catmod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sytevia.catmod.Decals;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws the client's block-face decals (blood and scratches) as textured quads
 * just off the face, after the cutout blocks.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public final class DecalRenderer {

    /**
     * Compared in squared form against the distance from the camera to the block's center.
     */
    private static final double MAX_DISTANCE = 96;

    /** [type][variant] — one buffer per texture, so group before walking. */
    private static final ResourceLocation[][] TEXTURES = {
            {tex("blood_0"), tex("blood_1"), tex("blood_2"), tex("blood_3")},
            {tex("scratch_0"), tex("scratch_1"), tex("scratch_2")},
    };

    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("catmod", "textures/decal/" + name + ".png");
    }

    @SubscribeEvent
    static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) return;
        List<Decals.Decal> decals = Decals.Client.decals;
        Minecraft mc = Minecraft.getInstance();
        if (decals.isEmpty() || mc.level == null) return;

        Vec3 cam = event.getCamera().getPosition();
        PoseStack ps = new PoseStack();
        // With the stage's model-view matrix and the camera offset applied, vertices can be given
        // in world coordinates.
        ps.mulPose(event.getModelViewMatrix());
        ps.translate(-cam.x, -cam.y, -cam.z);

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // The list is scanned once per texture, seven times in all; decals whose type or variant
        // falls outside this table are never drawn.
        for (int type = 0; type < TEXTURES.length; type++) {
            for (int variant = 0; variant < TEXTURES[type].length; variant++) {
                VertexConsumer vc = null; // fetched only if a decal uses this texture
                for (int i = 0; i < decals.size(); i++) {
                    Decals.Decal d = decals.get(i);
                    if (d.type() != type || d.variant() != variant) continue;
                    if (d.pos().distToCenterSqr(cam) > MAX_DISTANCE * MAX_DISTANCE) continue;
                    if (vc == null) vc = buffers.getBuffer(RenderType.entityTranslucent(TEXTURES[type][variant]));
                    // The list index is passed on to stagger depth between decals.
                    quad(mc, ps.last(), vc, d, i);
                }
            }
        }
        // Flushes the queued quads within this stage rather than later in the frame.
        buffers.endBatch();
    }

    private static void quad(Minecraft mc, PoseStack.Pose pose, VertexConsumer vc, Decals.Decal d, int index) {
        Direction face = d.face();
        // Offsets past the block center run from 0.504 to 0.5076; index 10 gives 10 % 7 = 3 and
        // 0.5058.
        Vec3 n = Vec3.atLowerCornerOf(face.getNormal());
        // Just off the face, staggered by index so overlapping decals don't z-fight.
        Vec3 c = Vec3.atCenterOf(d.pos()).add(n.scale(0.504 + index % 7 * 0.0006));
        // In-plane axes of the face.
        Vec3 u, v;
        switch (face.getAxis()) {
            case Y -> {
                u = new Vec3(1, 0, 0);
                v = new Vec3(0, 0, 1);
            }
            case Z -> {
                u = new Vec3(1, 0, 0);
                v = new Vec3(0, 1, 0);
            }
            default -> { // X
                u = new Vec3(0, 0, 1);
                v = new Vec3(0, 1, 0);
            }
        }
        // Rotate the axes by the decal's angle and scale to half its size.
        double cos = Math.cos(d.angle());
        double sin = Math.sin(d.angle());
        double h = d.size() / 2f;
        // At angle 0, ru is h along u and rv is h along v; at π/2, ru points along v and rv along
        // minus u.
        Vec3 ru = u.scale(cos).add(v.scale(sin)).scale(h);
        Vec3 rv = v.scale(cos).subtract(u.scale(sin)).scale(h);
        // Light is sampled in the block in front of the face, where the quad lies.
        int light = LevelRenderer.getLightColor(mc.level, d.pos().relative(face));
        // Corners go around the quad, with each UV corner tied to a signed pair of the rotated
        // axes so the texture turns with them.
        vertex(pose, vc, c.subtract(ru).add(rv), 0, 0, light, n);
        vertex(pose, vc, c.subtract(ru).subtract(rv), 0, 1, light, n);
        vertex(pose, vc, c.add(ru).subtract(rv), 1, 1, light, n);
        vertex(pose, vc, c.add(ru).add(rv), 1, 0, light, n);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer vc, Vec3 p,
                               float u, float v, int light, Vec3 n) {
        // Opaque white color leaves the texture's own colors and alpha unchanged.
        vc.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, (float) n.x, (float) n.y, (float) n.z);
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // An empty list makes onRender return early until new decals arrive.
        Decals.Client.decals = List.of();
    }

    private DecalRenderer() {}
}
