package com.sytevia.catmod.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.sytevia.catmod.CatConfig;
import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.entity.CatRig;
import com.sytevia.catmod.entity.TheCat;
import com.sytevia.catmod.mixin.PostChainAccessor;
import com.sytevia.catmod.quest.HouseQuest;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

/**
 * Whole-screen VHS look, applied as an EFFECT rather than a model: the frame is drawn normally
 * and every OTHER mod still renders, then this post shader rides over the finished image.
 *
 * <p>How it attaches: a {@link RenderFrameEvent.Post} handler runs at the end of every frame and
 * processes the main framebuffer through our post chain, then rebinds the main target.
 *
 * <p>FAILURE MODE: if the shader fails to load the effect disables itself until the next resource
 * reload. The game always renders.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public class VhsEffect {

    private static final ResourceLocation LOCATION =
            ResourceLocation.fromNamespaceAndPath("catmod", "shaders/post/vhs.json");

    /** Kill-switch. Flip to false to disable the whole-screen effect. */
    public static boolean enabled = true;
    /** Base strength — the floor of the ramp. */
    public static float intensity = 1.0f;
    /** Base stare level; nearby cat rigs can only raise it. */
    public static float screenStare = 0f;

    private static PostChain chain;
    private static boolean failed;
    private static int width;
    private static int height;

    @SubscribeEvent
    static void onFrame(RenderFrameEvent.Post event) {
        if (!enabled || failed || !CatConfig.vhs()) return;
        Minecraft mc = Minecraft.getInstance();
        RenderTarget main = mc.getMainRenderTarget();

        if (chain == null) {
            try {
                chain = new PostChain(mc.getTextureManager(), mc.getResourceManager(), main, LOCATION);
            } catch (Exception e) {
                CatMod.LOGGER.error("Failed to load VHS shader", e);
                // Once set, this stops every later frame from retrying the load, and only a
                // resource reload clears it.
                failed = true;
                return;
            }
            // A stored width of -1 never equals a real framebuffer width, so the check below
            // always resizes a freshly built chain once before its first use.
            width = -1; // force the first resize
        }
        if (width != main.width || height != main.height) {
            width = main.width;
            height = main.height;
            chain.resize(width, height);
        }

        // Wrapping the clock at one hour keeps the seconds value small enough for float precision:
        // 3,600,000 ms maps to 0..3600 s, so the shader's time stays smooth however long the game
        // runs.
        chain.setUniform("Clock", (Util.getMillis() % 3_600_000L) / 1000.0f);
        // The ramp sums its parts: base 1.0 plus a cat glitch of 0.5 plus the quest's 2.5 sends
        // 4.0.
        chain.setUniform("Intensity", intensity + nearbyGlitch(mc)
                // The house quest's glitch makes the frame shiver harder.
                + (HouseQuest.Client.glitching() ? 2.5f : 0f));
        chain.setUniform("Deep", HorrorEffect.deep());
        chain.setUniform("FocusAmt", HorrorEffect.focusAmt());
        // The max with 1 avoids a divide by zero while the window height is 0, as when it is
        // minimised.
        chain.setUniform("Aspect", (float) mc.getWindow().getWidth() / Math.max(1, mc.getWindow().getHeight()));
        // The regard point — pushed per pass.
        for (PostPass pass : ((PostChainAccessor) chain).catmod$passes()) {
            pass.getEffect().safeGetUniform("Focus").set(HorrorEffect.focusX(), HorrorEffect.focusY());
        }
        chain.setUniform("Stare", nearbyStare(mc, event.getPartialTick().getGameTimeDeltaPartialTick(false)));

        // These states are cleared so the post passes overwrite the frame rather than blend with
        // it or get rejected by a leftover depth test.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();
        chain.process(event.getPartialTick().getRealtimeDeltaTicks());
        // The chain leaves its own target bound, so the main target is bound again for the rest of
        // the frame.
        main.bindWrite(true);
    }

    /** Max glitch of any cat near the player. */
    private static float nearbyGlitch(Minecraft mc) {
        if (mc.player == null || mc.level == null) return 0f;
        float g = 0f;
        // TheCat and CatRig entities are scanned separately; a cat that is both is counted twice,
        // and max() makes that harmless.
        for (TheCat cat : mc.level.getEntitiesOfClass(TheCat.class, mc.player.getBoundingBox().inflate(32))) {
            g = Math.max(g, cat.glitch());
        }
        var rigs = mc.level.getEntities(mc.player, mc.player.getBoundingBox().inflate(32),
                e -> e instanceof CatRig);
        // Glitch is sampled at partial tick 0 rather than the frame's partial tick.
        for (var e : rigs) g = Math.max(g, ((CatRig) e).glitch(0f));
        return g;
    }

    private static float nearbyStare(Minecraft mc, float partialTick) {
        // With no player or level, only the base stare is sent, so the effect still runs on menu
        // screens.
        if (mc.player == null || mc.level == null) return screenStare;
        float s = screenStare;
        var rigs = mc.level.getEntities(mc.player, mc.player.getBoundingBox().inflate(32),
                e -> e instanceof CatRig);
        for (var e : rigs) {
            s = Math.max(s, ((CatRig) e).stareFor(
                    mc.player.getEyePosition(partialTick), mc.player.getViewVector(partialTick), partialTick));
        }
        return s;
    }

    @SubscribeEvent
    static void onRegisterReload(final RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) rm -> {
            // The old chain is closed before being dropped so its framebuffers are freed; the next
            // frame builds a new one against the reloaded resources.
            if (chain != null) {
                chain.close();
            }
            chain = null;
            failed = false; // give a broken shader another chance after a resource reload
        });
    }
}
