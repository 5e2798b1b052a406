// Stand-in for Minecraft's level renderer (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /**
     * Packed light at a position. The stand-in has no light engine: block light 0, and full sky light
     * except inside solid blocks (where the sky cannot reach).
     */
    public static int getLightColor(Level level, BlockPos pos) {
        int sky = level.getBlockState(pos).isAir() ? 15 : 0;
        return sky << 20;
    }
}
