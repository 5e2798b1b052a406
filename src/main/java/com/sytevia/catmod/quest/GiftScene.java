package com.sytevia.catmod.quest;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.entity.GiftCat;
import com.sytevia.catmod.entity.PinataBody;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Hangs a pinata from a tree near the finished house, growing a tree if none fits, and starts the
 * gift cat scene when the player comes close.
 */
@EventBusSubscriber(modid = "catmod")
public final class GiftScene {
    private static final double TRIGGER = 6;
    private static final int SEARCH = 22;
    /** How far below the leaf the pinata's feet hang. */
    private static final double BODY_HEIGHT = 2.25;
    private static final int HOUSE_GAP = 4;

    /** Removes the player's pinata, if any. */
    public static void clear(ServerPlayer p) {
        CompoundTag d = HouseQuest.data(p);
        // The entity is looked up in the overworld regardless of the player's current dimension,
        // since the pinata only lives there.
        if (d.hasUUID("pinata") && p.server.overworld().getEntity(d.getUUID("pinata")) instanceof PinataBody body) {
            body.discard();
        }
        d.remove("pinata");
    }

    public static void setup(ServerPlayer p) {
        CompoundTag d = HouseQuest.data(p);
        // Nothing happens until a house is placed, and only while the player is in the overworld.
        if (!d.getBoolean("placed") || p.level().dimension() != Level.OVERWORLD) {
            return;
        }
        ServerLevel level = p.serverLevel();
        BlockPos origin = BlockPos.of(d.getLong("origin"));
        // The stored rotation is an ordinal into Rotation.values(); a missing key reads 0, the
        // first value.
        Rotation rot = Rotation.values()[d.getInt("rotation")];
        BlockPos center = BlockPos.containing(HousePlan.center(origin, rot));

        Set<BlockPos> house = new HashSet<>();
        for (HousePlan.Entry e : HousePlan.entries(origin, rot)) {
            house.add(e.pos());
        }

        // Discard the old pinata; its spot is reused below if still usable.
        if (d.hasUUID("pinata")) {
            if (level.getEntity(d.getUUID("pinata")) instanceof PinataBody old) {
                old.discard();
            }
        }

        Optional<BlockPos> hang = Optional.empty();
        if (d.contains("pinataSpot")) {
            BlockPos spot = BlockPos.of(d.getLong("pinataSpot"));
            // A saved spot is reused only while it is still a non-air block with air below, near a
            // trunk ring of 2 or more, and at most 3 above the floor.
            if (!level.getBlockState(spot).isAir()
                    && level.getBlockState(spot.below()).isAir()
                    && trunkDistance(level, spot, house) >= 2
                    && spot.getY() - floor(level, spot) <= 3) {
                hang = Optional.of(spot);
            }
        }
        if (hang.isEmpty()) {
            // Searches 22 blocks around the house centre horizontally, 4 below to 14 above.
            hang = findHangSpot(level, center, house, SEARCH);
        }
        if (hang.isEmpty()) {
            CatMod.LOGGER.info("No tree near the house for the piñata, growing one");
            // Walk down past any trees to the ground.
            BlockPos base = groundBelowTrees(level, level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    origin.offset(new BlockPos(-9, 0, -4).rotate(rot))));
            // Grass under the tree so the oak has soil to grow on.
            level.setBlock(base.below(), Blocks.GRASS_BLOCK.defaultBlockState(), 3);

            // Placing the vanilla oak feature can fail on bad terrain, so a fresh search follows
            // and a hand-built tree is the final fallback.
            level.registryAccess().registryOrThrow(Registries.CONFIGURED_FEATURE)
                    .getHolder(TreeFeatures.OAK)
                    .ifPresent(tree -> tree.value().place(level, level.getChunkSource().getGenerator(), level.random, base));
            hang = findHangSpot(level, base, house, 4);
            if (hang.isEmpty()) {
                // Fall back to a hand-built tree.
                hang = Optional.of(smallTree(level, base));
            }
        }

        PinataBody body = CatMod.PINATA_BODY.get().create(level);
        if (body == null) {
            return;
        }
        BlockPos at = hang.get();
        // Hang below the leaf, but never below the ground.
        double feet = Math.max(at.getY() - BODY_HEIGHT, floor(level, at) + 0.05);
        body.moveTo(at.getX() + 0.5, feet, at.getZ() + 0.5, level.random.nextFloat() * 360, 0);
        level.addFreshEntity(body);
        d.putUUID("pinata", body.getUUID());
        // The spot is saved so a later setup rehangs at the same leaf while it stays usable.
        d.putLong("pinataSpot", at.asLong());
    }

    private static Optional<BlockPos> findHangSpot(ServerLevel level, BlockPos center, Set<BlockPos> house, int radius) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Columns within four blocks of the house are off limits.
        Set<Long> nearHouse = new HashSet<>();
        for (BlockPos h : house) {
            for (int dx = -HOUSE_GAP; dx <= HOUSE_GAP; dx++) {
                for (int dz = -HOUSE_GAP; dz <= HOUSE_GAP; dz++) {
                    nearHouse.add(columnKey(h.getX() + dx, h.getZ() + dz));
                }
            }
        }
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -4, -radius), center.offset(radius, 14, radius))) {
            BlockState state = level.getBlockState(pos);
            if (!state.is(BlockTags.LEAVES) || house.contains(pos)) {
                continue;
            }
            // Two blocks of air under the leaf for the body.
            if (!level.getBlockState(pos.below()).isAir() || !level.getBlockState(pos.below(2)).isAir()) {
                continue;
            }
            // Count the air under the leaf; four or more means it hangs too high.
            int clear = 2;
            // Counts up to 4 air blocks below the leaf; the first two are already known to be air.
            for (; clear < 4 && level.getBlockState(pos.below(clear + 1)).isAir(); clear++) {
            }
            if (clear >= 4) {
                continue;
            }
            if (nearHouse.contains(columnKey(pos.getX(), pos.getZ()))) {
                continue;
            }
            // Needs a log within three blocks that isn't part of the house, but not right beside it.
            int trunk = trunkDistance(level, pos, house);
            if (trunk < 2) {
                continue;
            }
            // Nearer wins; a bare two-block drop is penalised and leaves further from the trunk are favoured.
            double dist = pos.distSqr(center) + (clear < 3 ? 40 : 0) - trunk * 30;
            if (dist < bestDist) {
                bestDist = dist;
                best = pos.immutable();
            }
        }
        return Optional.ofNullable(best);
    }

    private static long columnKey(int x, int z) {
        // Packs x into the high 32 bits and z into the low 32; masking z keeps a negative z from
        // filling the high bits.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /** Ring distance to the nearest log that isn't part of the house, 0 if none within three. */
    private static int trunkDistance(ServerLevel level, BlockPos leaf, Set<BlockPos> house) {
        // Rings are tested nearest first, so the first log found gives the smallest ring distance.
        for (int r = 1; r <= 3; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) {
                        continue; // the ring, not the blocks nearer in
                    }
                    // From three below up to the leaf's own level.
                    for (int dy = -3; dy <= 0; dy++) {
                        BlockPos p = leaf.offset(dx, dy, dz);
                        if (level.getBlockState(p).is(BlockTags.LOGS) && !house.contains(p)) {
                            return r;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /** Walks down past logs, leaves and air to the first solid ground. */
    private static BlockPos groundBelowTrees(ServerLevel level, BlockPos top) {
        BlockPos p = top;
        // Stops at the build floor, so a column of only air and trees still returns a position.
        while (p.getY() > level.getMinBuildHeight()) {
            BlockState below = level.getBlockState(p.below());
            if (below.is(BlockTags.LOGS) || below.is(BlockTags.LEAVES) || below.isAir()) {
                p = p.below();
            } else {
                break;
            }
        }
        return p;
    }

    /** The y of the first solid surface below the spot. */
    private static double floor(ServerLevel level, BlockPos hang) {
        BlockPos p = hang.below();
        while (p.getY() > level.getMinBuildHeight() && level.getBlockState(p).isAir()) {
            p = p.below();
        }
        // Returns the top face of the first non-air block, one above its y.
        return p.getY() + 1;
    }

    private static BlockPos smallTree(ServerLevel level, BlockPos base) {
        BlockState log = Blocks.OAK_LOG.defaultBlockState();
        // Persistent leaves do not decay even if the trunk is later removed.
        BlockState leaves = Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        for (int y = 0; y < 6; y++) {
            set(level, base.above(y), log);
        }
        // Canopy around the upper trunk.
        for (BlockPos pos : BlockPos.betweenClosed(base.offset(-2, 3, -2), base.offset(2, 6, 2))) {
            if (level.getBlockState(pos).isAir()) {
                set(level, pos.immutable(), leaves);
            }
        }
        for (BlockPos pos : BlockPos.betweenClosed(base.offset(-1, 7, -1), base.offset(1, 7, 1))) {
            set(level, pos.immutable(), leaves);
        }
        // A leaf at the canopy's edge to hang from, with three air blocks below it.
        return base.offset(2, 3, 0);
    }

    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
    }

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        // Runs only on the server and only every fifth tick to limit the entity lookups.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 5 != 0) {
            return;
        }
        CompoundTag d = HouseQuest.data(p);
        int stage = d.getInt("stage");
        // Only stages 12 and 13 can trigger the scene, and only while a pinata is recorded.
        if (stage != HouseQuest.HS_GIFTS && stage != HouseQuest.PINATA || !d.hasUUID("pinata")) {
            return;
        }
        if (!(p.serverLevel().getEntity(d.getUUID("pinata")) instanceof PinataBody body)) {
            return;
        }
        // Triggers within 6 blocks, compared on squared distances.
        if (p.distanceToSqr(body) > TRIGGER * TRIGGER) {
            return;
        }
        // On a repeat, wait until no gift cat is nearby.
        if (stage == HouseQuest.PINATA) {
            // A gift cat within 24 blocks of the pinata means a scene is still in progress, so no
            // new one starts.
            if (!p.serverLevel().getEntitiesOfClass(GiftCat.class, body.getBoundingBox().inflate(24)).isEmpty()) {
                return;
            }
            if (body.fallen()) {
                // A fallen pinata gets hung again.
                setup(p);
                return;
            }
        }
        GiftCat.appear(p, body);
        HouseQuest.pinataStarted(p);
    }

    private GiftScene() {
    }
}
