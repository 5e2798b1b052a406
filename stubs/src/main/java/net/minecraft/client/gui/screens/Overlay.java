// Stand-in for Minecraft's overlay (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

/** Drawn over everything instead of the screen while it is up (Minecraft.getOverlay()). */
public abstract class Overlay implements Renderable {
}
