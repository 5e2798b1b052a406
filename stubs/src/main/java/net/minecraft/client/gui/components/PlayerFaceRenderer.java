// Stand-in for Minecraft's player face renderer (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerFaceRenderer {
    /** Draws the 8x8 face and the 8x8 hat layer of a 64x64 skin, scaled to size. */
    public static void draw(GuiGraphics g, PlayerSkin skin, int x, int y, int size) {
        g.blit(skin.texture(), x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
        g.blit(skin.texture(), x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
    }
}
