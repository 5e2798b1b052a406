// Stand-in for Minecraft's GUI drawing context (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.TooltipRenderUtil;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the GUI. Nothing reaches a screen here: the text drawn is recorded (position, colour,
 * text), and so are textures, sprites and items blitted; fills are counted.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    /** Each piece of text drawn: "x,y #colour text". */
    public final List<String> standinText = new ArrayList<>();
    /** Each texture, sprite or item drawn: "what x,y wxh" (with the tint when it is not white); full-screen fills. */
    public final List<String> standinBlits = new ArrayList<>();
    /** How many rectangles were filled. */
    public int standinFills;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void setColor(float r, float g, float b, float a) {
        RenderSystem.setShaderColor(r, g, b, a);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (x1 == x2 || y1 == y2) return;
        standinFills++;
        RenderSystem.standinRecordDraw("gui fill", 4);
        if (Math.min(x1, x2) <= 0 && Math.min(y1, y2) <= 0 && Math.max(x1, x2) >= guiWidth() && Math.max(y1, y2) >= guiHeight()) {
            standinBlits.add(String.format("fill #%08X full screen", color)); // backdrops and fades
        }
    }

    /** Blits a u,v region of uWidth x vHeight from a texWidth x texHeight texture, stretched to width x height. */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
            int texWidth, int texHeight) {
        if (width == 0 || height == 0) return;
        logBlit(texture.toString(), x, y, width, height);
    }

    /** Blits a width x height region at u,v unscaled. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        blit(texture, x, y, width, height, u, v, width, height, texWidth, texHeight);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        if (width == 0 || height == 0) return;
        logBlit("sprite " + sprite, x, y, width, height);
    }

    /** Blits the part of a spriteWidth x spriteHeight sprite starting at u,v, width x height. */
    public void blitSprite(ResourceLocation sprite, int spriteWidth, int spriteHeight, int u, int v, int x, int y, int width,
            int height) {
        if (width == 0 || height == 0) return;
        logBlit("sprite " + sprite + " from " + u + "," + v + " of " + spriteWidth + "x" + spriteHeight, x, y, width, height);
    }

    private void logBlit(String what, int x, int y, int width, int height) {
        float[] c = RenderSystem.getShaderColor();
        String tint = c[0] == 1 && c[1] == 1 && c[2] == 1 && c[3] == 1 ? ""
                : String.format(" tint %.2f %.2f %.2f %.2f", c[0], c[1], c[2], c[3]);
        standinBlits.add(what + " " + x + "," + y + " " + width + "x" + height + tint);
        RenderSystem.standinRecordDraw("gui blit " + what, 4);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        standinBlits.add("item " + stack + " " + x + "," + y + " 16x16");
    }

    /** Draws the text; returns the x just past it (plus the shadow pixel when shadowed). */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        // The colour is recorded as passed; the real font makes an alpha below 4 fully opaque, so
        // 0xFFFFFF draws opaque white.
        standinText.add(x + "," + y + " #" + String.format("%08X", color) + " " + text);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // Only the plain string is recorded; colours and formatting in the component's style,
        // which the real font draws, are dropped.
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.standinText(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.width(s) / 2, y, color, true);
    }

    /** A tooltip box next to the mouse (moved back inside the screen), then its lines. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() == 1 ? 8 : 8 + 2 + (lines.size() - 1) * 10;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w > guiWidth()) x = Math.max(4, mouseX - 16 - w);
        if (y + h + 3 > guiHeight()) y = guiHeight() - h - 3;
        if (y < 4) y = 4;
        TooltipRenderUtil.renderTooltipBackground(this, x, y, w, h, 400);
        int ty = y;
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, ty, 0xFFFFFFFF, true);
            ty += i == 0 ? 12 : 10;
        }
    }
}
