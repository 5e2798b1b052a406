// Stand-in for Minecraft's GUI input listener (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.gui.components.events;

/** Receives mouse and key input; each method returns whether it used the input. */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }
}
