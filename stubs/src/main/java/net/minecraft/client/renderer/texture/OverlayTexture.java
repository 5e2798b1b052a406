// Stand-in for Minecraft's overlay texture (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** u = 0 (no white flash), v = 10 (no red hurt tint), packed as v << 16 | u. */
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
