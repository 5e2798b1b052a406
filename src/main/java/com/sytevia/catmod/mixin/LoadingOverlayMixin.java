package com.sytevia.catmod.mixin;

import com.sytevia.catmod.client.VhsLoadingScene;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The start-up loading overlay shows the VHS loading scene instead of the vanilla bar and holds
 * until the scene may end; once the overlay is gone the scene is disposed. Later reloads (which
 * fade in) are left as they are.
 */
@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {

    @Shadow
    @Final
    private Minecraft minecraft;
    @Shadow
    @Final
    private boolean fadeIn;
    @Shadow
    private float currentProgress;
    @Shadow
    private long fadeOutStart;

    @Redirect(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/packs/resources/ReloadInstance;isDone()Z"))
    private boolean catmod$holdForScene(ReloadInstance reload) {
        // Start-up only: with fadeIn the reload ends as in vanilla, otherwise the overlay stays
        // until the scene may end.
        return reload.isDone() && (fadeIn || VhsLoadingScene.mayEnd());
    }

    @Inject(method = "drawProgressBar", at = @At("HEAD"), cancellable = true)
    private void catmod$noBar(GuiGraphics graphics, int minX, int minY, int maxX, int maxY, float alpha, CallbackInfo ci) {
        // At start-up the scene draws the progress, so the vanilla bar is skipped; reloads keep
        // it.
        if (!fadeIn) ci.cancel();
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void catmod$scene(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (fadeIn) return;
        // Once the overlay is no longer the client's overlay, the scene is disposed instead of
        // drawn.
        if (minecraft.getOverlay() != (Object) this) {
            VhsLoadingScene.dispose();
            return;
        }
        // As the overlay: full for a second after loading ends, then fading out over the next.
        float out = fadeOutStart > -1L ? (Util.getMillis() - fadeOutStart) / 1000.0F : 0.0F;
        // Example: 1.5 s after fadeOutStart, out = 1.5 and the scene's alpha is 1 − 0.5 = 0.5;
        // from 2 s on it is 0.
        VhsLoadingScene.render(minecraft, currentProgress, 1.0F - Mth.clamp(out - 1.0F, 0.0F, 1.0F));
    }
}
