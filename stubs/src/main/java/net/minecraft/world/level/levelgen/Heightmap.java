// Stand-in for net.minecraft.world.level.levelgen.Heightmap (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/** Column tops; the level finds them by scanning each column from the top. */
public final class Heightmap {
    public enum Types {
        /** Highest block that stops movement or holds fluid, leaves ignored. */
        MOTION_BLOCKING_NO_LEAVES(s -> (s.getBlock().standinCollides(s) || !s.getFluidState().isEmpty())
                && !s.is(BlockTags.LEAVES)),
        /** Highest block that stops movement (the ground under water). */
        OCEAN_FLOOR(s -> s.getBlock().standinCollides(s));

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        /** Whether a state counts as the top of the column for this map. */
        public boolean standinCounts(BlockState state) {
            return counts.test(state);
        }
    }

    private Heightmap() {}
}
