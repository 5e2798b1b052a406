// Stand-in for net.minecraft.world.level.chunk.ChunkGenerator (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The flat generator (grass at y 63 on dirt, stone below 0, bedrock at the floor) or the empty one. */
public class ChunkGenerator {
    public static final int SURFACE_Y = 63;

    private final boolean flat;
    private final int minY;

    public ChunkGenerator(boolean flat, int minY) {
        this.flat = flat;
        this.minY = minY;
    }

    /** The generated block at a height, for a position nothing has been set at. */
    public BlockState standinBlockAt(int y) {
        if (!flat || y > SURFACE_Y || y < minY) return Blocks.AIR.defaultBlockState();
        if (y == SURFACE_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        if (y >= 0) return Blocks.DIRT.defaultBlockState();
        return y == minY ? Blocks.BEDROCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }
}
