package com.sytevia.catmod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.sytevia.catmod.quest.HousePlan;
import com.sytevia.catmod.quest.HouseQuest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * The placed blueprint on the client: live counts of the plan against the client level, and a
 * see-through ghost of the blocks still missing from the layer being built.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public final class BlueprintRenderer {
    /** Plan positions in all, and how many of them already hold a matching block. */
    public static int total;
    public static int built;
    /** The lowest layer not yet complete; LAYER_COUNT once every layer is done. */
    public static int currentLayer;
    /** Plan entries not built yet, over every layer, for the materials list. */
    public static List<HousePlan.Entry> missing = List.of();

    /** Only the current layer is shown, so the player builds bottom-up instead of guessing. */
    private static List<HousePlan.Entry> ghost = List.of();

    private static final ResourceLocation WHITE = ResourceLocation.fromNamespaceAndPath("catmod", "textures/misc/ghost.png");
    /** A full block; AABB.clip moves it onto each ghost position. */
    private static final AABB CUBE = new AABB(0, 0, 0, 1, 1, 1);
    /** Pale blue, at most this opaque, so the real blocks behind stay readable. */
    private static final float R = 0.55f, G = 0.8f, B = 1f, MAX_ALPHA = 0.45f;
    /** The ghost fades in over this long after the plan is placed or moved. */
    private static final float FADE_MS = 1000f;
    /** Faces sit this far inside the block, so a placed neighbour never z-fights with them. */
    private static final float INSET = 0.02f;

    /**
     * Recounted at the start of each client tick, so the HUD and the materials screen (ticked in
     * between) see the blocks placed up to the last server tick.
     */
    @SubscribeEvent
    static void onTick(ClientTickEvent.Pre event) {
        Level level = Minecraft.getInstance().level;
        // The plan only exists in the overworld; elsewhere the counts would compare against an
        // unrelated level.
        if (!HouseQuest.Client.placed || level == null || level.dimension() != Level.OVERWORLD) {
            // Zeroed so the HUD and materials list show nothing and neither the ghost nor
            // pickGhost has entries to use.
            total = built = currentLayer = 0;
            missing = ghost = List.of();
            return;
        }
        List<HousePlan.Entry> all = HousePlan.entries(HouseQuest.Client.origin, HouseQuest.Client.rotation);
        List<HousePlan.Entry> left = new ArrayList<>();
        // Starts past the last layer, so when nothing is missing currentLayer becomes LAYER_COUNT
        // and the ghost is empty.
        int lowest = HousePlan.LAYER_COUNT;
        for (HousePlan.Entry e : all) {
            if (!HousePlan.isBuilt(level, e)) {
                left.add(e);
                lowest = Math.min(lowest, e.layer());
            }
        }
        // Copied into a final local so the filter lambda can capture it.
        int layer = lowest;
        total = all.size();
        built = all.size() - left.size();
        currentLayer = layer;
        missing = left;
        // Only entries of the lowest unfinished layer go to the ghost; later layers stay in
        // missing alone.
        ghost = left.stream().filter(e -> e.layer() == layer).toList();
    }

    @SubscribeEvent
    static void onRender(RenderLevelStageEvent event) {
        // Translucent stage, so the ghost blends over the finished terrain; once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // Read once, so the emptiness check and the draw loop use the same list.
        List<HousePlan.Entry> shown = ghost;
        Minecraft mc = Minecraft.getInstance();
        // Only the building stage shows the ghost; a finished or abandoned quest leaves no trace.
        if (shown.isEmpty() || mc.level == null || HouseQuest.Client.stage != HouseQuest.ACTIVE) return;

        // Example: 500 ms after placing, fade is 0.5 and alpha is round(255 * 0.45 * 0.5) = 57;
        // from 1000 ms on it stays at 115. The max with 0 keeps a placedAt in the future from
        // going negative.
        float fade = Math.min(1f, (Util.getMillis() - HouseQuest.Client.placedAt) / FADE_MS);
        int alpha = Math.round(255 * MAX_ALPHA * Math.max(0f, fade));
        // Nothing is drawn on the frame the plan is placed, when alpha rounds to 0.
        if (alpha == 0) return;

        Vec3 cam = event.getCamera().getPosition();
        PoseStack ps = new PoseStack();
        ps.mulPose(event.getModelViewMatrix());
        // Plan positions are absolute world coordinates, so shift them into camera space.
        ps.translate(-cam.x, -cam.y, -cam.z);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Every face goes into this one translucent buffer with the plain ghost texture; the tint
        // comes from the vertex colour.
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucent(WHITE));
        for (HousePlan.Entry e : shown) {
            int light = LevelRenderer.getLightColor(mc.level, e.pos());
            // Six faces of four vertices each: 24 vertices per ghost block, so 81 blocks give
            // 1944.
            for (Direction face : Direction.values()) {
                face(ps.last(), vc, e, face, alpha, light);
            }
        }
        // Flushes the ghost now, within this stage, instead of leaving it in the shared buffer
        // source.
        buffers.endBatch();
    }

    /** One inset face of the ghost cube, wound counter-clockwise seen from outside. */
    private static void face(PoseStack.Pose pose, VertexConsumer vc, HousePlan.Entry e, Direction face, int alpha, int light) {
        Vec3 n = Vec3.atLowerCornerOf(face.getNormal());
        // The face centre is pulled back by INSET: for UP on a block at y, c.y = y + 0.98.
        Vec3 c = Vec3.atCenterOf(e.pos()).add(n.scale(0.5 - INSET));
        // Two in-plane half-axes whose cross product points along the normal.
        Vec3 u = face.getAxis() == Direction.Axis.Y ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // For UP: u = +X, v = n × u = −Z, and u × v = +Y, the normal; the four corners below then
        // go counter-clockwise.
        Vec3 v = n.cross(u);
        // Half-extent 0.48, so each quad is 0.96 wide and sits INSET in from every edge.
        u = u.scale(0.5 - INSET);
        v = v.scale(0.5 - INSET);
        // UVs run 0 to 1, so each face shows the whole texture.
        vertex(pose, vc, c.subtract(u).subtract(v), 0, 0, alpha, light, n);
        vertex(pose, vc, c.add(u).subtract(v), 1, 0, alpha, light, n);
        vertex(pose, vc, c.add(u).add(v), 1, 1, alpha, light, n);
        vertex(pose, vc, c.subtract(u).add(v), 0, 1, alpha, light, n);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer vc, Vec3 p, float u, float v, int alpha, int light, Vec3 n) {
        // The colour truncates to 140, 204, 255; only the alpha varies, with the fade.
        vc.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
                .setColor((int) (R * 255), (int) (G * 255), (int) (B * 255), alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, (float) n.x, (float) n.y, (float) n.z);
    }

    /**
     * The nearest ghost block the segment from {@code from} to {@code to} enters, as if it were a
     * full block, or null; only the shown layer counts, since only it can be aimed at.
     */
    @Nullable
    public static BlockHitResult pickGhost(Vec3 from, Vec3 to) {
        // Outside the building stage nothing is drawn, so nothing can be aimed at either.
        if (HouseQuest.Client.stage != HouseQuest.ACTIVE) return null;
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (HousePlan.Entry e : ghost) {
            // CUBE is shifted to e.pos(), so every ghost entry counts as a full block whatever its
            // state.
            BlockHitResult hit = AABB.clip(List.of(CUBE), from, to, e.pos());
            // Squared distance keeps the order, and the strict < keeps the earlier entry on a tie.
            // With an empty ghost the result is null.
            if (hit != null && hit.getLocation().distanceToSqr(from) < bestDist) {
                best = hit;
                bestDist = hit.getLocation().distanceToSqr(from);
            }
        }
        return best;
    }

    /**
     * Static state and handlers only; never instantiated.
     */
    private BlueprintRenderer() {}
}
