// Stand-in for net.minecraft.world.level.levelgen.feature.ConfiguredFeature (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A placeable feature (a tree...). The stand-in's registry holds none; this is the shape of one. */
public class ConfiguredFeature<FC, F> {
    /** Places the feature; true when it was placed. */
    public interface Placer {
        boolean place(ServerLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin);
    }

    private final Placer placer;

    public ConfiguredFeature(Placer placer) {
        this.placer = placer;
    }

    public boolean place(ServerLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return placer.place(level, generator, random, origin);
    }
}
