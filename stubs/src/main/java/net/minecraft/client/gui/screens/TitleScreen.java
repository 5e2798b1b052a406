// Stand-in for Minecraft's title screen (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The main menu: the game's name over the backdrop, plus whatever widgets were added to it. */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Draws the name as plain text; Minecraft draws a logo image.
        g.drawCenteredString(font, Component.literal("MINECRAFT"), width / 2, 30, 0xFFFFFFFF);
        g.drawString(font, "Minecraft 1.21.1", 2, height - 10, 0xFFFFFFFF, true);
    }
}
