// Stand-in for Minecraft's tooltip background (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.GuiGraphics;

public class TooltipRenderUtil {
    public static final int BACKGROUND_COLOR = 0xF0100010;
    public static final int BORDER_COLOR_TOP = 0x505000FF;
    public static final int BORDER_COLOR_BOTTOM = 0x5028007F;

    public static void renderTooltipBackground(GuiGraphics g, int x, int y, int width, int height, int z) {
        renderTooltipBackground(g, x, y, width, height, z, BACKGROUND_COLOR, BACKGROUND_COLOR, BORDER_COLOR_TOP,
                BORDER_COLOR_BOTTOM);
    }

    /** The box 3 px around the content, with a 1 px border inside its edge (top colour above, bottom colour below). */
    public static void renderTooltipBackground(GuiGraphics g, int x, int y, int width, int height, int z,
            int backgroundTop, int backgroundBottom, int borderTop, int borderBottom) {
        int x0 = x - 3, y0 = y - 3, w = width + 6, h = height + 6;
        g.fill(x0, y0 - 1, x0 + w, y0, backgroundTop);
        g.fill(x0, y0 + h, x0 + w, y0 + h + 1, backgroundBottom);
        // Two flat halves here, where Minecraft fills one vertical gradient; z is ignored.
        g.fill(x0, y0, x0 + w, y0 + h / 2, backgroundTop);
        g.fill(x0, y0 + h / 2, x0 + w, y0 + h, backgroundBottom);
        g.fill(x0 - 1, y0, x0, y0 + h, backgroundTop);
        g.fill(x0 + w, y0, x0 + w + 1, y0 + h, backgroundBottom);
        g.fill(x0, y0 + 1, x0 + 1, y0 + h - 1, borderTop);
        g.fill(x0 + w - 1, y0 + 1, x0 + w, y0 + h - 1, borderBottom);
        g.fill(x0, y0, x0 + w, y0 + 1, borderTop);
        g.fill(x0, y0 + h - 1, x0 + w, y0 + h, borderBottom);
    }
}
