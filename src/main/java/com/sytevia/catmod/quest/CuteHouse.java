/*
 * Restyles and decorates a built house on the server. transformLayer goes through one plan layer
 * and swaps each block that both matches the plan and has a STYLE mapping, keeping the properties
 * the two blocks share. decorate runs on the whole build. It drops decals that sit on plan
 * positions and swaps leftovers inside a rotated box using TIDY. It then places pots, a cake,
 * azaleas and a random petal patch only where the spot is free and the block can survive. Every
 * local offset is rotated by the house rotation and then added to the origin.
 */
package com.sytevia.catmod.quest;

import com.sytevia.catmod.Decals;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.PinkPetalsBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Restyles the finished house in pastel wood and decorates it with flowers, petals, a cake and
 * candles.
 */
public final class CuteHouse {
    /**
     * A plan block with no entry here is left as built by transformLayer.
     */
    private static final Map<Block, Block> STYLE = Map.ofEntries(
            Map.entry(Blocks.OAK_PLANKS, Blocks.CHERRY_PLANKS),
            Map.entry(Blocks.SPRUCE_PLANKS, Blocks.BIRCH_PLANKS),
            Map.entry(Blocks.SPRUCE_LOG, Blocks.STRIPPED_BIRCH_LOG),
            Map.entry(Blocks.SPRUCE_STAIRS, Blocks.CHERRY_STAIRS),
            Map.entry(Blocks.SPRUCE_SLAB, Blocks.CHERRY_SLAB),
            Map.entry(Blocks.SPRUCE_TRAPDOOR, Blocks.CHERRY_TRAPDOOR),
            Map.entry(Blocks.OAK_DOOR, Blocks.CHERRY_DOOR),
            Map.entry(Blocks.OAK_FENCE, Blocks.BIRCH_FENCE),
            Map.entry(Blocks.OAK_STAIRS, Blocks.BIRCH_STAIRS),
            Map.entry(Blocks.OAK_PRESSURE_PLATE, Blocks.CHERRY_PRESSURE_PLATE),
            Map.entry(Blocks.COBBLESTONE, Blocks.BRICKS),
            Map.entry(Blocks.RED_CARPET, Blocks.PINK_CARPET),
            Map.entry(Blocks.RED_BED, Blocks.PINK_BED),
            Map.entry(Blocks.POTTED_POPPY, Blocks.POTTED_PINK_TULIP));

    /** Gloomy leftovers inside the footprint and their friendlier replacements. */
    private static final Map<Block, BlockState> TIDY = Map.of(
            Blocks.COBWEB, Blocks.AIR.defaultBlockState(),
            Blocks.SKELETON_SKULL, Blocks.CHERRY_PRESSURE_PLATE.defaultBlockState(),
            Blocks.POTTED_WITHER_ROSE, Blocks.POTTED_PINK_TULIP.defaultBlockState(),
            Blocks.SOUL_LANTERN, Blocks.POTTED_ALLIUM.defaultBlockState(),
            Blocks.RED_CANDLE, Blocks.PINK_CANDLE.defaultBlockState().setValue(CandleBlock.LIT, true));

    /**
     * These are house-local offsets. They are rotated and added to the origin before use.
     */
    private static final List<BlockPos> RAIL_POTS = List.of(new BlockPos(-2, 2, 1), new BlockPos(2, 2, 1));
    private static final BlockPos CAKE = new BlockPos(0, 2, 10);
    private static final List<BlockPos> AZALEAS = List.of(new BlockPos(-4, 0, 1), new BlockPos(4, 0, 1));

    /** Returns how many blocks in this layer were restyled. */
    public static int transformLayer(ServerLevel level, List<HousePlan.Entry> plan, int layer) {
        int changed = 0;
        for (HousePlan.Entry e : plan) {
            // Entries in other layers are skipped, so one call touches only the given layer.
            if (e.layer() != layer) {
                continue;
            }
            BlockState actual = level.getBlockState(e.pos());
            Block to = STYLE.get(e.state().getBlock());
            // Only restyle blocks that match the plan.
            if (to == null || !HousePlan.matches(e.state(), actual)) {
                continue;
            }
            // These flags tell clients about the change but send no neighbour or shape updates, so
            // shape properties copied from the old block stay exactly as they were.
            level.setBlock(e.pos(), copyProperties(actual, to.defaultBlockState()), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            changed++;
        }
        return changed;
    }

    /** Tidies and decorates the finished build. */
    public static void decorate(ServerLevel level, BlockPos origin, Rotation rot, RandomSource r) {
        // Drop decals sitting on the house's own blocks.
        Set<BlockPos> house = new HashSet<>();
        for (HousePlan.Entry e : HousePlan.entries(origin, rot)) {
            house.add(e.pos());
        }
        // A decal is removed when its position is one of the plan positions collected above.
        Decals.removeIf(level, d -> house.contains(d.pos()));

        // One pass over the footprint box, swapping leftovers for their tidy replacements.
        for (BlockPos local : BlockPos.betweenClosed(-4, 0, 0, 4, 12, 12)) {
            // The box covers local x -4..4, y 0..12 and z 0..12. For example, local (1,0,2) under
            // CLOCKWISE_90 rotates to (-2,0,1) before the origin is added.
            BlockPos pos = origin.offset(local.rotate(rot));
            // TIDY is keyed by block, so every state of a listed block is replaced. For example, a
            // red candle of any count becomes one lit pink candle.
            BlockState tidy = TIDY.get(level.getBlockState(pos).getBlock());
            if (tidy != null) {
                level.setBlock(pos, tidy, Block.UPDATE_ALL);
            }
        }

        for (BlockPos local : RAIL_POTS) {
            placeIfFree(level, origin.offset(local.rotate(rot)), Blocks.POTTED_ALLIUM.defaultBlockState());
        }
        placeIfFree(level, origin.offset(CAKE.rotate(rot)), Blocks.CAKE.defaultBlockState());
        // The azaleas' local y only picks the column. ground then moves each one up to the
        // surface.
        for (BlockPos local : AZALEAS) {
            placeIfFree(level, ground(level, origin.offset(local.rotate(rot))), Blocks.FLOWERING_AZALEA.defaultBlockState());
        }

        // A patch of pink petals out front.
        for (int x = -4; x <= 4; x++) {
            for (int z = -2; z <= 0; z++) {
                // Thanks to short-circuiting, the random roll happens only outside the three-block
                // door gap at z 0. Each of those spots is then skipped one time in three.
                if (Math.abs(x) <= 1 && z == 0 || r.nextInt(3) == 0) {
                    continue; // the gap in front of the door, and not every block
                }
                // AMOUNT comes from 1 + nextInt(4), which gives 1 to 4 petals.
                BlockState petals = Blocks.PINK_PETALS.defaultBlockState()
                        .setValue(PinkPetalsBlock.AMOUNT, 1 + r.nextInt(4))
                        .setValue(PinkPetalsBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(r));
                placeIfFree(level, ground(level, origin.offset(new BlockPos(x, 0, z).rotate(rot))), petals);
            }
        }
    }

    /** Places the state only where the spot is replaceable and the state can survive there. */
    private static void placeIfFree(ServerLevel level, BlockPos pos, BlockState state) {
        // The spot must hold something replaceable, such as air, and the new block must be able to
        // survive there. A cake, for example, needs support below it.
        if (level.getBlockState(pos).canBeReplaced() && state.canSurvive(level, pos)) {
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
    }

    /** The top of the column, ignoring leaves. */
    private static BlockPos ground(ServerLevel level, BlockPos pos) {
        // The heightmap gives the first position above the highest motion-blocking block that
        // isn't leaves, so placements sit on top of that block.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
    }

    /**
     * Copies each property that both states define, such as a stair's facing, half and shape.
     * Properties that only the target has keep their defaults, and properties that only the source
     * has are dropped.
     */
    private static BlockState copyProperties(BlockState from, BlockState to) {
        for (Property property : from.getProperties()) {
            if (to.hasProperty(property)) {
                // setValue returns a new state, so the result has to be reassigned.
                to = (BlockState) to.setValue(property, from.getValue(property));
            }
        }
        return to;
    }

    /**
     * Only static helpers, so instances are never created.
     */
    private CuteHouse() {
    }
}
