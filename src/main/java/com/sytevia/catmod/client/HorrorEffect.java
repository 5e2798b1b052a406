package com.sytevia.catmod.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.entity.CatRig;
import com.sytevia.catmod.entity.GiftCat;
import com.sytevia.catmod.quest.HideAndSeek;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Client-side horror post effect: greys the world out while hiding, and somewhat less inside a
 * cat-house or near a dark gift-cat party. Also tracks peeking cats on screen, censors pinata
 * wounds and draws the cat-house window light. Fades in and out.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public final class HorrorEffect {

    private static final ResourceLocation LOCATION =
            ResourceLocation.fromNamespaceAndPath("catmod", "shaders/post/horror.json");

    /** How hard the grey-out bites. Low = a faint wash, high = colour nearly gone. */
    private static final float CHEST = 1.0f;   // hiding spot type 1
    private static final float BED = 1.0f;     // hiding spot type 2
    private static final float IN_HOUSE = 0.85f;  // inside a cat-house or near a party
    private static final float IN_HOUSE_WEAR = 0.25f; // deep level inside a cat-house or near a party

    private static PostChain chain;
    private static boolean failed;
    private static int width, height;
    private static float dread;
    private static float deep;  // 0 in the open, 1 while hiding
    private static float focusAmt; // smoothed 0..1 "a cat is looking at you"
    private static float focusX = 0.5f, focusY = 0.5f; // screen position of that cat
    public static boolean drawingLate; // true while drawPeekingCats is rendering
    private static final double CENSOR_RADIUS = 0.42; // world-space radius of a censor disc

    /** Smoothed depth of the horror effect. */
    public static float deep() {
        return deep;
    }

    /** Smoothed 0..1 strength of the focus on a peeking cat. */
    public static float focusAmt() {
        return focusAmt;
    }

    /** Screen position (0..1) of the peeking cat's head. */
    public static float focusX() {
        return focusX;
    }

    public static float focusY() {
        return focusY;
    }

    @SubscribeEvent
    static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || failed) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        update(mc, pt);

        // Skips the post pass entirely once the fade is done, but any pending wound still forces
        // it so the censor discs are drawn.
        if (dread < 0.005f && focusAmt < 0.005f && PinataRenderer.WOUNDS.isEmpty()) {
            return; // fully out, nothing peeking, nothing to censor
        }

        RenderTarget target = mc.getMainRenderTarget();
        if (chain == null) {
            try {
                chain = new PostChain(mc.getTextureManager(), mc.getResourceManager(), target, LOCATION);
            } catch (Exception e) {
                CatMod.LOGGER.error("Failed to load horror shader", e);
                failed = true;
                return;
            }
            // Forces the size check below to resize the freshly built chain, since no real target
            // is ever -1 wide.
            width = -1;
        }
        if (width != target.width || height != target.height) {
            width = target.width;
            height = target.height;
            chain.resize(width, height);
        }

        // Wrapped to an hour so the seconds value stays small enough for float precision in the
        // shader.
        chain.setUniform("Clock", (Util.getMillis() % 3_600_000L) / 1000.0f);
        chain.setUniform("Dread", dread);
        chain.setUniform("Deep", deep);
        chain.setUniform("FocusAmt", focusAmt);
        // Must run every frame the chain runs, because it also empties the wound list.
        censor(mc, chain, event.getPartialTick().getGameTimeDeltaPartialTick(false));
        chain.setUniform("Aspect", (float) mc.getWindow().getWidth() / Math.max(1, mc.getWindow().getHeight()));
        // Point every pass at the peeking cat.
        for (var pass : ((com.sytevia.catmod.mixin.PostChainAccessor) chain).catmod$passes()) {
            pass.getEffect().safeGetUniform("Focus").set(focusX, focusY);
        }
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        // Depth test and blend are off so the full-screen passes overwrite every pixel; depth test
        // is turned back on for the late cats.
        chain.process(event.getPartialTick().getRealtimeDeltaTicks());
        // The chain leaves its own buffer bound; later drawing must go to the main target again.
        target.bindWrite(false);
        RenderSystem.enableDepthTest();
        // Must stay after process so these heads keep full colour. Only while the effect shows,
        // the condition drawsLate reports, so normal rendering skips exactly these; a pending
        // wound alone leaves them to normal rendering.
        if (dread > 0.005f || focusAmt > 0.005f) {
            drawPeekingCats(mc, event, pt); // drawn after the shader so they aren't greyed out
        }

        // Window lighting: at quest stage 16, light spills from the cat-house window while it's in view.
        if (mc.level != null && com.sytevia.catmod.house.CatHouse.isHouse(mc.level)
                && com.sytevia.catmod.quest.HouseQuest.Client.stage == com.sytevia.catmod.quest.HouseQuest.FINAL_GAME
                && windowInSight(mc, event.getCamera().getPosition())) {
            drawWindowLight(event);
        }
    }

    /** True if any of a 3x3 grid of points on the window glass is visible from the eye. */
    private static boolean windowInSight(Minecraft mc, Vec3 eye) {
        var box = com.sytevia.catmod.house.CatHouse.windowBox();
        // Several points down the glass: any in the open counts (you might peek at the top).
        for (double fy : new double[]{0.2, 0.5, 0.8}) {
            for (double fz : new double[]{0.2, 0.5, 0.8}) {
                Vec3 to = new Vec3(box.minX + 0.5, box.minY + (box.maxY - box.minY) * fy,
                        box.minZ + (box.maxZ - box.minZ) * fz);
                var hit = mc.level.clip(new net.minecraft.world.level.ClipContext(eye, to,
                        net.minecraft.world.level.ClipContext.Block.VISUAL,
                        net.minecraft.world.level.ClipContext.Fluid.NONE,
                        net.minecraft.world.phys.shapes.CollisionContext.empty()));
                // One clear ray is enough; all nine blocked means the window is hidden.
                if (hit.getType() == net.minecraft.world.phys.HitResult.Type.MISS) return true;
            }
        }
        return false;
    }

    /** Additive glow on the window pane with soft rings fading out around it. */
    private static void drawWindowLight(RenderLevelStageEvent event) {
        Vec3 cam = event.getCamera().getPosition();
        var box = com.sytevia.catmod.house.CatHouse.windowBox();
        PoseStack ps = new PoseStack();
        ps.mulPose(event.getModelViewMatrix());
        org.joml.Matrix4f m = ps.last().pose();
        // A gentle flicker so it reads as a real lamp catching, not a painted rectangle.
        float flicker = 0.9f + 0.1f * (float) Math.sin(Util.getMillis() / 90.0);
        float x = (float) (box.minX + 0.5 - cam.x);     // the pane's plane
        // Slightly outside the box edge and not on the pane plane, so the rings don't fight the
        // pane quad for depth.
        float xh = (float) (box.minX - 0.02 - cam.x);   // a hair outward, spilling into the room
        float y0 = (float) (box.minY - cam.y);
        float y1 = (float) (box.maxY - cam.y);
        float z0 = (float) (box.minZ - cam.z);
        float z1 = (float) (box.maxZ - cam.z);

        RenderSystem.enableBlend();
        // Additive blending: colour only ever brightens, and alpha scales how much.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        RenderSystem.disableCull();
        // Depth writes are off so the translucent glow never hides geometry drawn after it;
        // culling is off so both faces show.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // Brightest at the glass.
        quad(bb, m, x, y0, z0, x, y1, z1, 1.0f, 1.0f);
        quad(bb, m, x, y0, z0, x, y1, z1, 1.0f, 1.0f);
        // Soft rings spilling into the room, fading to nothing at their outer edge.
        float g = 1.4f; // how far the glow spreads past the pane
        float a = 0.55f * flicker;
        ring(bb, m, xh, y0, z0, y1, z1, g, a);
        ring(bb, m, xh - 0.01f, y0, z0, y1, z1, 0.5f, 0.25f * flicker);
        BufferUploader.drawWithShader(bb.buildOrThrow());

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
    }

    private static void quad(BufferBuilder bb, org.joml.Matrix4f m,
                             float x, float y0, float z0, float x1, float y1, float z1, float c, float a) {
        bb.addVertex(m, x, y0, z0).setColor(c, c, c, a);
        bb.addVertex(m, x, y1, z0).setColor(c, c, c, a);
        bb.addVertex(m, x1, y1, z1).setColor(c, c, c, a);
        bb.addVertex(m, x1, y0, z1).setColor(c, c, c, a);
    }

    private static void ring(BufferBuilder bb, org.joml.Matrix4f m,
                             float x, float y0, float z0, float y1, float z1, float g, float a) {
        float[][] in = {{y0, z0}, {y1, z0}, {y1, z1}, {y0, z1}};
        // Outer corners are pushed out by g on both axes; alpha falls from a at the pane edge to
        // zero there.
        float[][] out = {{y0 - g, z0 - g}, {y1 + g, z0 - g}, {y1 + g, z1 + g}, {y0 - g, z1 + g}};
        for (int i = 0; i < 4; i++) {
            // Each side is a quad from the inner edge i to j out to the matching outer edge,
            // making four trapezoids around the pane.
            int j = (i + 1) % 4;
            bb.addVertex(m, x, in[i][0], in[i][1]).setColor(1f, 1f, 1f, a);
            bb.addVertex(m, x, out[i][0], out[i][1]).setColor(1, 1, 1, 0f);
            bb.addVertex(m, x, out[j][0], out[j][1]).setColor(1, 1, 1, 0f);
            bb.addVertex(m, x, in[j][0], in[j][1]).setColor(1f, 1f, 1f, a);
        }
    }

    /** Draws head-only cats within 16 blocks after the post shader, at full brightness. */
    private static void drawPeekingCats(Minecraft mc, RenderLevelStageEvent event, float pt) {
        if (mc.level == null || mc.player == null) {
            return;
        }
        Vec3 cam = event.getCamera().getPosition();
        var buffers = mc.renderBuffers().bufferSource();
        PoseStack ps = new PoseStack();
        ps.mulPose(event.getModelViewMatrix());
        drawingLate = true;
        // Filter takes only head-only rigs within 16 blocks of the player, excluding the player
        // itself.
        for (var e : mc.level.getEntities(mc.player, mc.player.getBoundingBox().inflate(16),
                e -> e instanceof CatRig r && r.headOnly())) {
            Vec3 p = e.getPosition(pt);
            mc.getEntityRenderDispatcher().render(e, p.x - cam.x, p.y - cam.y, p.z - cam.z,
                    e.getViewYRot(pt), pt, ps, buffers, 0xF000F0);
        }
        // Flushes here so the heads render while drawingLate is still true.
        buffers.endBatch();
        drawingLate = false;
    }

    /** True when this cat is drawn late by drawPeekingCats while the effect is showing. */
    public static boolean drawsLate(CatRig cat) {
        // Mirrors the early-return test in onRender: when the effect is off or failed, no late
        // pass runs, so the cat must be drawn normally.
        return cat.headOnly() && (dread > 0.005f || focusAmt > 0.005f) && !failed;
    }

    private static void update(Minecraft mc, float pt) {
        int spot = HideAndSeek.Client.type;
        float target = spot == HideAndSeek.BED ? BED : spot == HideAndSeek.CHEST ? CHEST : 0f;
        // Inside a cat-house the world stays partly grey.
        boolean house = mc.level != null && com.sytevia.catmod.house.CatHouse.isHouse(mc.level);
        if (house) {
            target = Math.max(target, IN_HOUSE);
        }
        // Dark gift cats nearby grey the world out too.
        boolean party = mc.player != null && !mc.level.getEntitiesOfClass(GiftCat.class,
                mc.player.getBoundingBox().inflate(48), GiftCat::dark).isEmpty();
        if (party) {
            target = Math.max(target, IN_HOUSE);
        }
        // Eases about 3% of the gap per frame, so the fade takes on the order of a hundred frames
        // rather than snapping.
        dread += (target - dread) * 0.03f;
        // The full depth is reserved for actually hiding; the house and party only tint.
        float deepTarget = spot != HideAndSeek.NONE ? 1f : (house || party ? IN_HOUSE_WEAR : 0f);
        deep += (deepTarget - deep) * 0.03f;

        // Pick the most emerged head-only cat in front of the camera and find where it sits on screen.
        float amt = 0f;
        // Starts from last frame's position so the shader keeps a stable focus point while
        // focusAmt fades out with no cat in view.
        float fx = focusX, fy = focusY;
        if (mc.player != null && mc.level != null) {
            for (var e : mc.level.getEntities(mc.player, mc.player.getBoundingBox().inflate(16),
                    x -> x instanceof CatRig)) {
                CatRig cat = (CatRig) e;
                if (!cat.headOnly()) {
                    continue;
                }
                // emerge above one third already gives full focus, e.g. emerge 0.2 gives 0.6.
                float a = Math.min(1f, cat.emerge(pt) * 3f); // full focus well before fully out
                // Keeps only the strongest cat; on a tie the first one found wins.
                if (a <= amt) {
                    continue;
                }
                // Screen position of its head, only counted while it's in front of us.
                var camera = mc.gameRenderer.getMainCamera();
                // Aims at the head, a fixed height above the entity's feet.
                Vec3 v = e.getPosition(pt).add(0, CatRig.HEAD_Y, 0).subtract(camera.getPosition());
                var look = camera.getLookVector();
                var up = camera.getUpVector();
                var left = camera.getLeftVector();
                double z = v.x * look.x() + v.y * look.y() + v.z * look.z();
                // Cats behind or almost level with the camera are ignored so the division by z
                // stays well behaved.
                if (z <= 0.05) {
                    continue;
                }
                double tan = Math.tan(Math.toRadians(mc.options.fov().get()) / 2.0);
                double aspect = (double) mc.getWindow().getWidth() / Math.max(1, mc.getWindow().getHeight());
                // Left vector is negated so that larger x means further right on screen.
                fx = (float) (-(v.x * left.x() + v.y * left.y() + v.z * left.z()) / z / (tan * aspect) * 0.5 + 0.5);
                fy = (float) ((v.x * up.x() + v.y * up.y() + v.z * up.z()) / z / tan * 0.5 + 0.5);
                amt = a;
            }
        }
        // Faster easing than dread, so focus follows a cat popping up more quickly.
        focusAmt += (amt - focusAmt) * 0.08f;
        focusX = fx;
        focusY = fy;
    }

    /**
     * Aims the censor discs at up to two wounds in front of the camera and clears the wound list
     * for the next frame. Unused slots keep a zero radius so they cover nothing.
     */
    static void censor(Minecraft mc, PostChain chain, float partialTick) {
        // Up to two wounds (Censor1, Censor2); unused slots act as "nothing".
        float[][] c = new float[2][3]; // [x, y, r]
        if (mc.level != null) {
            var camera = mc.gameRenderer.getMainCamera();
            double tan = Math.tan(Math.toRadians(mc.options.fov().get()) / 2.0);
            double aspect = (double) mc.getWindow().getWidth() / Math.max(1, mc.getWindow().getHeight());
            var look = camera.getLookVector();
            var up = camera.getUpVector();
            var left = camera.getLeftVector();
            int n = 0;
            for (Vec3 w : PinataRenderer.WOUNDS) {
                if (n >= 2) break;
                Vec3 v = w.subtract(camera.getPosition());
                double z = v.x * look.x() + v.y * look.y() + v.z * look.z();
                // Points at or behind the near plane would project through a tiny or negative
                // depth and land at wild screen positions.
                if (z <= 0.1) continue;
                // Same projection as the focus point in update: horizontal offset over depth,
                // scaled by the horizontal half-extent, then mapped from -1..1 to 0..1.
                c[n][0] = (float) (-(v.x * left.x() + v.y * left.y() + v.z * left.z()) / z / (tan * aspect) * 0.5 + 0.5);
                c[n][1] = (float) ((v.x * up.x() + v.y * up.y() + v.z * up.z()) / z / tan * 0.5 + 0.5);
                // radius on screen: metres / distance / (half-height per unit distance)
                c[n][2] = (float) (CENSOR_RADIUS / z / tan * 0.5);
                n++;
            }
        }
        // Wounds are gathered again each frame by the pinata renderer; clearing here means a wound
        // only stays censored while it keeps being drawn, and surplus or behind-camera wounds are
        // dropped too.
        PinataRenderer.WOUNDS.clear();
        for (var pass : ((com.sytevia.catmod.mixin.PostChainAccessor) chain).catmod$passes()) {
            pass.getEffect().safeGetUniform("Censor1").set(c[0][0], c[0][1], c[0][2]);
            pass.getEffect().safeGetUniform("Censor2").set(c[1][0], c[1][1], c[1][2]);
        }
    }

    @SubscribeEvent
    static void onRegisterReload(RegisterClientReloadListenersEvent event) {
        // Resource reload throws away the chain and clears the failed flag, so the next frame
        // rebuilds it from the reloaded shader.
        event.registerReloadListener((net.minecraft.server.packs.resources.ResourceManagerReloadListener) rm -> {
            if (chain != null) {
                chain.close();
            }
            chain = null;
            failed = false;
        });
    }

    private HorrorEffect() {
    }
}
