// Stand-in for Minecraft's loading overlay (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.gui.screens;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.util.Mth;

/**
 * Up while a reload runs: a progress bar; once the reload is done it calls onFinish, fades out
 * over two seconds (the screen drawn beneath after the first) and takes itself away.
 */
public class LoadingOverlay extends Overlay {
    private final Minecraft minecraft;
    private final ReloadInstance reload;
    private final Consumer<Optional<Throwable>> onFinish;
    private final boolean fadeIn;
    private float currentProgress;
    private long fadeOutStart = -1L;

    public LoadingOverlay(Minecraft minecraft, ReloadInstance reload, Consumer<Optional<Throwable>> onFinish, boolean fadeIn) {
        this.minecraft = minecraft;
        this.reload = reload;
        this.onFinish = onFinish;
        this.fadeIn = fadeIn;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int w = graphics.guiWidth(), h = graphics.guiHeight();
        float out = fadeOutStart > -1L ? (Util.getMillis() - fadeOutStart) / 1000.0F : -1.0F;
        if (out >= 1.0F && minecraft.screen != null) minecraft.screen.render(graphics, 0, 0, partialTick);
        currentProgress = Mth.clamp(currentProgress * 0.95F + reload.getActualProgress() * 0.05F, 0.0F, 1.0F);
        if (out < 1.0F) drawProgressBar(graphics, w / 2 - 75, h / 2 + 20, w / 2 + 75, h / 2 + 30, 1.0F - Mth.clamp(out, 0.0F, 1.0F));
        if (out >= 2.0F) minecraft.setOverlay(null);
        if (fadeOutStart == -1L && reload.isDone()) {
            // Always empty here; the real overlay passes on a reload failure and then re-inits the
            // open screen.
            onFinish.accept(Optional.empty());
            fadeOutStart = Util.getMillis();
        }
    }

    private void drawProgressBar(GuiGraphics graphics, int minX, int minY, int maxX, int maxY, float alpha) {
        int a = Math.round(alpha * 255.0F) << 24;
        graphics.fill(minX, minY, maxX, maxY, a | 0xFFFFFF);
        graphics.fill(minX + 1, minY + 1, minX + 1 + Math.round((maxX - minX - 2) * currentProgress), maxY - 1, a | 0xE22837);
    }
}
