package com.sytevia.catmod.client;

import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.entity.CatRig;
import com.sytevia.catmod.entity.SeekerCat;
import com.sytevia.catmod.quest.HideAndSeek;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Hide &amp; Seek dressing, all client-side:
 * full-screen hiding-spot views (chest / bed), a slow look sway while
 * hidden, the count clock, input reshaping (limited look, slowed
 * turning) and suppressed world UI (hand, highlight).
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public final class HideHud {

    /**
     * Count clock texture, drawn square at CLOCK_SIZE pixels and sampled whole, so the texture
     * size is passed as CLOCK_SIZE too.
     */
    private static final ResourceLocation CLOCK =
            ResourceLocation.fromNamespaceAndPath("catmod", "textures/gui/cat_clock.png");
    private static final int CLOCK_SIZE = 48;

    // Hiding-spot views: 640x360 art stretched over the whole screen.
    private static final ResourceLocation CHEST_LID =
            ResourceLocation.fromNamespaceAndPath("catmod", "textures/gui/hide_chest_lid.png");
    private static final ResourceLocation CHEST_BOX =
            ResourceLocation.fromNamespaceAndPath("catmod", "textures/gui/hide_chest_box.png");
    private static final ResourceLocation BED_VIEW =
            ResourceLocation.fromNamespaceAndPath("catmod", "textures/gui/hide_bed.png");
    /**
     * Source size of the spot art; blits pass these as both the region and the texture size, so
     * the whole image stretches over any screen.
     */
    private static final int TEX_W = 640;
    private static final int TEX_H = 360;

    private HideHud() {}

    @SubscribeEvent
    static void register(RegisterGuiLayersEvent event) {
        // Registered above all other layers so the spot views cover the vanilla HUD.
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("catmod", "hide_and_seek"), HideHud::render);
    }

    /** First seeker within 96 blocks of the player, or null. */
    @Nullable
    private static SeekerCat seeker(Minecraft mc) {
        if (mc.player == null || mc.level == null) return null;
        // Only the first seeker found counts; with several in range the choice follows the list
        // order from the level query.
        return mc.level.getEntitiesOfClass(SeekerCat.class,
                mc.player.getBoundingBox().inflate(96))
                .stream().findFirst().orElse(null);
    }

    private static final float AIM_ABOVE = 0.25f;
    private static final float CLIMB_IN = 0.7f;
    private static final float CLIMB_OUT = 0.35f;
    private static final float BED_PITCH_UP = -8.0f;
    private static final float BED_PITCH_DOWN = 50.0f;

    /**
     * Spot type seen on the previous tick, used to catch the change from 0 to hidden.
     */
    private static int lastSpot;

    /** While the seeker shows only its head, slowly turn the view toward it. */
    @SubscribeEvent
    static void onFrameFaceCat(RenderFrameEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        SeekerCat cat = seeker(mc);
        // Returns before touching rotation unless a seeker is showing only its head, so normal
        // play keeps free look.
        if (mc.player == null || cat == null || !cat.headOnly()) return;
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        LocalPlayer p = mc.player;
        Vec3 to = cat.getPosition(pt).add(0, CatRig.HEAD_Y + AIM_ABOVE, 0)
                .subtract(p.getEyePosition(pt));
        // atan2 gives an angle from +X; subtracting 90 turns it into yaw, where 0 faces +Z.
        // Example: a target straight along +Z gives 90 - 90 = 0.
        float wantYaw = (float) (Mth.atan2(to.z, to.x) * Mth.RAD_TO_DEG) - 90.0f;
        float wantPitch = (float) -(Mth.atan2(to.y, Math.sqrt(
                to.x * to.x + to.z * to.z)) * Mth.RAD_TO_DEG);
        // Each frame closes 3.5% of the gap, so the pull is frame-rate dependent: at 60 fps about
        // half the gap closes in roughly 20 frames.
        float k = 0.035f; // slow lerp
        // wrapDegrees takes the short way round, so 170 to -170 moves 20 degrees, not 340.
        p.setYRot(p.getYRot() + Mth.wrapDegrees(wantYaw - p.getYRot()) * k);
        p.setXRot(Mth.clamp(p.getXRot()
                + (wantPitch - p.getXRot()) * k, -90.0f, 90.0f));
        // keep the previous rotation in sync so nothing interpolates back
        p.yRotO = p.getYRot();
        // Without these the renderer would blend from the old rotation and the view would jitter
        // back each frame.
        p.xRotO = p.getXRot();
    }

    // Looping breath and heartbeat while hidden
    private static HidingLoop breath;
    private static HidingLoop heart;

    // Sound tied to a nearby CatRig
    private static TurnNoise turnNoise;

    /** Forces the swimming pose while hidden, stops the count music on
     *  entering a spot and starts the hiding loops and the turn noise. */
    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Any non-zero type means hidden: 1 is the chest and 2 the bed.
        boolean hidden = HideAndSeek.Client.type != HideAndSeek.NONE;
        // Passing null clears the forced pose once the player leaves a spot.
        mc.player.setForcedPose(hidden ? Pose.SWIMMING : null);
        // entering a spot stops the count music
        if (hidden && lastSpot == HideAndSeek.NONE)
            mc.getSoundManager().stop(
                    CatSounds.hs("count_music").getId(), null);
        // Updated after the music check so the stop fires only on the tick the spot is entered.
        lastSpot = HideAndSeek.Client.type;
        // Both loops are recreated together, keyed on breath alone; a loop stops itself after
        // fading out, so re-entering a spot starts fresh ones.
        if (hidden && (breath == null || breath.isStopped())) {
            breath = new HidingLoop(CatSounds.HIDE_BREATH.get(), false);
            heart = new HidingLoop(CatSounds.HEARTBEAT.get(), true);
            mc.getSoundManager().play(breath);
            mc.getSoundManager().play(heart);
        }
        // the turn noise plays whether hiding or not
        if (turnNoise == null || turnNoise.isStopped())
            if (mc.level != null) for (var e : mc.level.getEntities(mc.player,
                    mc.player.getBoundingBox().inflate(32),
                    c -> c instanceof CatRig)) {
                // Starts a turn noise only for a rig whose burn is above a small threshold, and at
                // most one at a time.
                if (TurnNoise.burn(e) > 0.01f) {
                    turnNoise = new TurnNoise(e);
                    mc.getSoundManager().play(turnNoise);
                    break;
                }
            }
    }

    @SubscribeEvent
    static void onLeave(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears hiding state on logout so the next world doesn't start hidden or replay a fade.
        HideAndSeek.Client.type = HideAndSeek.NONE;
        HideAndSeek.Client.changedAt = 0L;
    }

    /** No hand while hidden. */
    @SubscribeEvent
    static void onHand(RenderHandEvent event) {
        if (HideAndSeek.Client.type != HideAndSeek.NONE) event.setCanceled(true);
    }

    /** No block highlight while hidden. */
    @SubscribeEvent
    static void onHighlight(RenderHighlightEvent.Block event) {
        if (HideAndSeek.Client.type != HideAndSeek.NONE) event.setCanceled(true);
    }

    /** Slower turning while hidden or while a seeker slows it. */
    @SubscribeEvent
    static void onTurn(CalculatePlayerTurnEvent event) {
        if (HideAndSeek.Client.type != HideAndSeek.NONE) {
            // Hidden turning runs at 60% and returns early, so the seeker's 65% slowdown never
            // stacks on top.
            event.setMouseSensitivity(event.getMouseSensitivity() * 0.6);
            return;
        }
        SeekerCat cat = seeker(Minecraft.getInstance());
        if (cat != null && cat.slowsTurning())
            event.setMouseSensitivity(event.getMouseSensitivity() * 0.65);
    }

    /** Slow pitch and roll sway while hidden; faster and wider while the
     *  seeker shows only its head. */
    @SubscribeEvent
    static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (HideAndSeek.Client.type == HideAndSeek.NONE) return;
        Minecraft mc = Minecraft.getInstance();
        SeekerCat cat = seeker(mc);
        boolean rough = cat != null && cat.headOnly();
        // Phase uses tickCount plus partial tick so the sway stays smooth between ticks.
        float t = (float) ((mc.player.tickCount + event.getPartialTick())
                * (rough ? 0.22 : 0.09));
        float amp = rough ? 1.6f : 0.9f;
        event.setPitch(event.getPitch() + Mth.sin(t) * amp);
        event.setRoll(event.getRoll() + Mth.sin(t * 0.5f + 1.3f) * amp * 0.45f);
    }

    /** Under the bed the pitch is limited to -8..50 degrees. */
    @SubscribeEvent
    static void onFrame(RenderFrameEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (HideAndSeek.Client.type == HideAndSeek.BED) {
            // xRotO is set as well so the clamp isn't undone by interpolation.
            float clamped = Mth.clamp(mc.player.getXRot(), BED_PITCH_UP, BED_PITCH_DOWN);
            if (clamped != mc.player.getXRot()) {
                mc.player.setXRot(clamped);
                mc.player.xRotO = clamped;
            }
        }
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        float pt = delta.getGameTimeDeltaPartialTick(false);
        SeekerCat cat = seeker(mc);
        int w = g.guiWidth(), h = g.guiHeight();

        // Order matters: the chest view, then the black fade, then the bed view, so the fade sits
        // over the chest but under the bed.
        if (HideAndSeek.Client.type == HideAndSeek.CHEST) chestView(g, w, h, cat, pt);
        climbOut(g, w, h);
        if (HideAndSeek.Client.type == HideAndSeek.BED) bedView(g, w, h);

        // count clock during the seeker's counting phase
        if (cat != null && cat.phase() == SeekerCat.COUNT)
            clock(g, mc, w, h, cat, pt);
    }

    /** Chest view: the box backdrop with the lid shrinking away as it opens. */
    private static void chestView(GuiGraphics g, int w, int h,
                                  @Nullable SeekerCat cat, float pt) {
        // In seeker phase 7 the lid opens over 60 ticks (3s) and is capped at fully open.
        float open = cat != null && cat.phase() == SeekerCat.FOUND_CHEST
                ? Mth.clamp((cat.phaseTicks() + pt)
                / 60.0f, 0f, 1f) : 0f;
        // on entry the lid starts open and closes over 0.7s
        open = Math.max(open, 1f - ease(since() / CLIMB_IN));
        // breathing bob
        LocalPlayer p = Minecraft.getInstance().player;
        int bob = Math.round(Mth.sin((p.tickCount + pt) * 0.08f) * h * 0.006f);
        g.blit(CHEST_BOX, 0, bob, w, h, 0f, 0f, TEX_W, TEX_H, TEX_W, TEX_H);
        // the lid shrinks toward the top and darkens as it opens
        float k = (1f - open) * (1f - open); // quicker early, lands smooth
        // The lid keeps (1-open)² of the screen height: at open 0.5 it covers a quarter.
        int lidH = Math.round(h * k);
        if (lidH > 0) {
            float shade = 1f - 0.55f * open;
            g.setColor(shade, shade, shade, 1f);
            g.blit(CHEST_LID, 0, Math.round(bob * k), w, lidH,
                    0f, 0f, TEX_W, TEX_H, TEX_W, TEX_H);
            g.setColor(1f, 1f, 1f, 1f);
        }
    }

    /** Bed view: slides down into place over 0.7s after entering, with a
     *  breathing bob. */
    private static void bedView(GuiGraphics g, int w, int h) {
        LocalPlayer p = Minecraft.getInstance().player;
        int breathe = Math.round(Mth.sin(p.tickCount * 0.08f) * h * 0.005f);
        // Starts one full screen above and eases to 0 over 0.7s; since() keeps growing, so after
        // that the slide stays 0.
        int slide = Math.round((1f - ease(since() / CLIMB_IN)) * -h);
        g.blit(BED_VIEW, 0, breathe + slide, w, h,
                0f, 0f, TEX_W, TEX_H, TEX_W, TEX_H);
    }

    /** After leaving a spot, fade in from black over 0.35s. */
    private static void climbOut(GuiGraphics g, int w, int h) {
        float t = since() / CLIMB_OUT;
        // changedAt of 0 means no change since login, which stops a fade from playing at startup.
        if (HideAndSeek.Client.type == HideAndSeek.NONE && HideAndSeek.Client.changedAt != 0
                && t < 1f) {
            int a = Math.round(255f * (1f - ease(t)));
            // Alpha sits in the top byte with black RGB: 255 gives opaque black fading to clear.
            g.fill(0, 0, w, h, a << 24);
        }
    }

    /** Seconds since the hiding spot last changed. */
    private static float since() {
        // Measured in wall-clock milliseconds, so the animations keep running while the game is
        // paused.
        return (Util.getMillis()
                - HideAndSeek.Client.changedAt) / 1000f;
    }

    private static float ease(float x) {
        x = Mth.clamp(x, 0f, 1f);
        return x * x * (3f - 2f * x); // smoothstep
    }

    /** Count clock with minute and second hands and the seconds left. */
    private static void clock(GuiGraphics g, Minecraft mc, int w, int h,
                              SeekerCat cat, float pt) {
        float elapsed = cat.phaseTicks() + pt;
        // The count lasts 530 ticks (26.5s at 20 ticks/s) and stops at zero.
        float left = Math.max(0f, SeekerCat.COUNT_TICKS - elapsed);
        int x = w - CLOCK_SIZE - 12, y = h / 2 - CLOCK_SIZE / 2;
        g.blit(CLOCK, x, y, 0f, 0f, CLOCK_SIZE, CLOCK_SIZE,
                CLOCK_SIZE, CLOCK_SIZE);
        float cx = x + CLOCK_SIZE / 2f, cy = y + CLOCK_SIZE / 2f;
        hand(g, cx, cy, (float) (Math.PI * 2 * (1f - left / SeekerCat.COUNT_TICKS)),
                CLOCK_SIZE * 0.36f, 2, 0xFF2A0A0C);               // minute
        // The second hand turns once every 20 ticks, one real second.
        hand(g, cx, cy, (float) (Math.PI * 2 * ((elapsed % 20) / 20f)),
                CLOCK_SIZE * 0.42f, 1, 0xFFB3201E);               // second
        g.fill(Math.round(cx) - 1, Math.round(cy) - 1,
                Math.round(cx) + 1, Math.round(cy) + 1, 0xFF000000);
        // Rounded up so the number shows 1 until the count really ends: 530 ticks left shows 27.
        String secs = String.valueOf((int) Math.ceil(left / 20f));
        g.drawString(mc.font, secs, Math.round(cx)
                - mc.font.width(secs) / 2, y + CLOCK_SIZE + 3,
                0xFFB3201E, true);

        // hint for which spot to use, until hidden
        if (HideAndSeek.Client.type == HideAndSeek.NONE) {
            Component hint = Component.translatable(
                    cat.requiredSpot() == HideAndSeek.CHEST
                            ? "hide.catmod.hint_chest"
                            : "hide.catmod.hint_bed");
            g.drawString(mc.font, hint, w - mc.font.width(hint) - 8,
                    y + CLOCK_SIZE + 15, 0xFF8A8484, true);
        }
    }

    /** Clock hand: line of filled squares from the centre at `angle`
     *  (0 = up, clockwise). */
    private static void hand(GuiGraphics g, float cx, float cy, float angle,
                             float length, int thick, int color) {
        // Sine for x and minus cosine for y put angle 0 straight up and turn clockwise in screen
        // coordinates, where y points down.
        float dx = (float) Math.sin(angle), dy = (float) -Math.cos(angle);
        // Half-pixel steps leave no gaps along steep diagonals.
        for (float r = 0; r < length; r += 0.5f) {
            int px = Math.round(cx + dx * r), py = Math.round(cy + dy * r);
            g.fill(px - thick / 2, py - thick / 2,
                    px - thick / 2 + thick, py - thick / 2 + thick, color);
        }
    }
}
