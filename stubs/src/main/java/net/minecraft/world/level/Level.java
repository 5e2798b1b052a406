// Stand-in for net.minecraft.world.level.Level (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A level: a block map over a generator (flat or empty), block entities for chests and barrels,
 * the entities in it, its clock, a seeded random source, and a log of the sounds played in it.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    /**
     * The build range is fixed for every dimension, unlike Minecraft, which takes the minimum
     * height and height from the dimension type.
     */
    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;
    /** A sound is printed when some player is this close. */
    private static final double HEARING = 48.0;

    public final boolean isClientSide;
    public final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final ChunkGenerator generator;
    private final RegistryAccess registryAccess;
    private final Map<Long, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    /** Every sound (and, on the server, particle burst) as a line, e.g. "sound catmod:chime @1.5 64.0 2.5 vol 1.0 pitch 1.20". */
    public final List<String> standinLog = new ArrayList<>();
    /** The same sounds with their objects, for a client sound manager to pick up. */
    public final List<StandinSound> standinSounds = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this(dimension, isClientSide, false, new RegistryAccess());
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, boolean flat, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.generator = new ChunkGenerator(flat, MIN_Y);
        this.registryAccess = registryAccess;
        // The random source is seeded from the dimension name, so each run repeats the same
        // sequence; Minecraft's level random source is not seeded this way.
        this.random = RandomSource.create(dimension.location().toString().hashCode());
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    protected ChunkGenerator standinGenerator() {
        return generator;
    }

    // ---- time ----

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    // ---- blocks ----

    public int getMinBuildHeight() {
        return MIN_Y;
    }

    public int getMaxBuildHeight() {
        return MIN_Y + HEIGHT;
    }

    private boolean outside(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build range this stub gives plain air, where Minecraft gives void air.
        if (outside(pos)) return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : generator.standinBlockAt(pos.getY());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    /** Sets the state; a block entity comes and goes with the block kind. False when nothing changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour updates, client syncing or place/remove callbacks
        // happen. Only the stored state and the block entity change.
        if (outside(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        blocks.put(key, state);
        BlockEntity entity = blockEntities.get(key);
        if (entity != null && !old.is(state.getBlock())) {
            blockEntities.remove(key);
            entity = null;
        }
        if (entity != null) {
            entity.standinSetBlockState(state);
        } else {
            BlockEntity made = state.getBlock().newBlockEntity(pos, state);
            if (made != null) blockEntities.put(key, made);
        }
        return true;
    }

    /** Leaves the fluid that was there (water stays water), otherwise air. */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Any fluid leaves a water source here, where Minecraft leaves the block form of the exact
        // fluid state, so lava stays lava and flowing water keeps its level.
        BlockState left = getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : Blocks.WATER.defaultBlockState();
        return setBlock(pos, left, 3);
    }

    /** The free cell above the top block of the column that counts for the heightmap type. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.standinCounts(getBlockState(new BlockPos(pos.getX(), y, pos.getZ())))) {
                return new BlockPos(pos.getX(), y + 1, pos.getZ());
            }
        }
        return new BlockPos(pos.getX(), getMinBuildHeight(), pos.getZ());
    }

    /** True when no block's collision box overlaps the box. */
    public boolean noCollision(AABB box) {
        // One extra layer below catches shapes taller than a block (fences, walls).
        for (int x = floor(box.minX); x <= top(box.maxX); x++) {
            for (int y = floor(box.minY) - 1; y <= top(box.maxY); y++) {
                for (int z = floor(box.minZ); z <= top(box.maxZ); z++) {
                    BlockState state = getBlockState(new BlockPos(x, y, z));
                    if (!state.getBlock().standinCollides(state)) continue;
                    double[] b = state.getBlock().standinShape(state);
                    if (box.minX < x + b[3] && box.maxX > x + b[0]
                            && box.minY < y + b[4] && box.maxY > y + b[1]
                            && box.minZ < z + b[5] && box.maxZ > z + b[2]) {
                        return false;
                    }
                }
            }
        }
        // Only block boxes are tested, one box per block. Minecraft's noCollision also counts
        // entities with hard collision boxes and the world border.
        return true;
    }

    /** True when any block touching the box holds a fluid. */
    public boolean containsAnyLiquid(AABB box) {
        for (int x = floor(box.minX); x <= top(box.maxX); x++) {
            for (int y = floor(box.minY); y <= top(box.maxY); y++) {
                for (int z = floor(box.minZ); z <= top(box.maxZ); z++) {
                    if (!getFluidState(new BlockPos(x, y, z)).isEmpty()) return true;
                }
            }
        }
        return false;
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    /** The last block a box edge reaches into (an edge on a block boundary doesn't reach the next block). */
    private static int top(double v) {
        return (int) Math.ceil(v) - 1;
    }

    /** The first block shape (or fluid, if asked) the ray from the context's start to its end meets. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = floor(from.x), y = floor(from.y), z = floor(from.z);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tMaxX = boundary(from.x, x, dx), tMaxY = boundary(from.y, y, dy), tMaxZ = boundary(from.z, z, dz);
        double tDeltaX = dx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dx);
        double tDeltaY = dy == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dy);
        double tDeltaZ = dz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dz);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = hitIn(context, pos, from, dx, dy, dz);
            if (hit == null) hit = hitIn(context, pos.below(), from, dx, dy, dz); // tall shapes reach up
            if (hit != null) return hit;
            if (tMaxX > 1 && tMaxY > 1 && tMaxZ > 1) break;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        // The miss face here follows the ray's own heading. Minecraft faces it from the end back
        // toward the start, so the stub's face is the opposite one.
        return BlockHitResult.miss(to, nearest(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
    }

    /** The ray fraction where it crosses out of the starting cell along one axis. */
    private static double boundary(double start, int cell, double delta) {
        if (delta > 0) return (cell + 1 - start) / delta;
        if (delta < 0) return (start - cell) / -delta;
        return Double.POSITIVE_INFINITY;
    }

    @Nullable
    private BlockHitResult hitIn(ClipContext context, BlockPos pos, Vec3 from, double dx, double dy, double dz) {
        BlockState state = getBlockState(pos);
        double[] b = switch (context.standinBlock()) {
            case COLLIDER -> state.getBlock().standinCollides(state) ? state.getBlock().standinShape(state) : null;
            case OUTLINE -> state.getBlock().standinShape(state);
            case VISUAL -> state.getBlock().standinSeeThrough() ? null : state.getBlock().standinShape(state);
        };
        // Both SOURCE_ONLY and ANY stop at any fluid, and the fluid counts as a full cube.
        // Minecraft's SOURCE_ONLY skips flowing fluid, and a fluid's shape follows its height.
        if (b == null && context.standinFluid() != ClipContext.Fluid.NONE && !state.getFluidState().isEmpty()) {
            b = new double[] {0, 0, 0, 1, 1, 1};
        }
        if (b == null) return null;
        double[] o = {from.x, from.y, from.z};
        double[] d = {dx, dy, dz};
        double[] lo = {pos.getX() + b[0], pos.getY() + b[1], pos.getZ() + b[2]};
        double[] hi = {pos.getX() + b[3], pos.getY() + b[4], pos.getZ() + b[5]};
        Direction[] minFace = {Direction.WEST, Direction.DOWN, Direction.NORTH};
        Direction[] maxFace = {Direction.EAST, Direction.UP, Direction.SOUTH};
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
        Direction face = null;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
            double near = Math.min(t1, t2), far = Math.max(t1, t2);
            if (near > enter) {
                enter = near;
                face = d[i] > 0 ? minFace[i] : maxFace[i];
            }
            exit = Math.min(exit, far);
        }
        // A ray that starts inside a shape passes out of it without a hit.
        if (face == null || enter > exit || enter < 0 || enter > 1) return null;
        Vec3 at = new Vec3(from.x + dx * enter, from.y + dy * enter, from.z + dz * enter);
        return new BlockHitResult(at, face, pos, false);
    }

    private static Direction nearest(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) return dx >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return dy >= 0 ? Direction.UP : Direction.DOWN;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- entities ----

    /** The level's entity list, players included (stand-in hook). */
    public List<Entity> standinEntities() {
        return entities;
    }

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entity.standinSetLevel(this);
        entities.add(entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id && !e.isRemoved()) return e;
        }
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && overlaps(e.getBoundingBox(), box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && overlaps(e.getBoundingBox(), box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    protected static boolean overlaps(AABB a, AABB b) {
        return a.minX < b.maxX && a.maxX > b.minX && a.minY < b.maxY && a.maxY > b.minY
                && a.minZ < b.maxZ && a.maxZ > b.minZ;
    }

    /** The players in this level. */
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p && !p.isRemoved()) out.add(p);
        }
        return out;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) {
            if (p.getUUID().equals(uuid)) return p;
        }
        return null;
    }

    /**
     * The closest player within maxDistance (negative: any distance). Spectators never count; with
     * excludeCreative, creative players don't either.
     */
    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean excludeCreative) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (p.isSpectator() || (excludeCreative && p.isCreative())) continue;
            double sq = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || sq < maxDistance * maxDistance) && sq < bestSq) {
                best = p;
                bestSq = sq;
            }
        }
        return best;
    }

    @Nullable
    public Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, false);
    }

    // ---- sounds ----

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** Records the sound; on the server, prints it when some player is within 48 blocks. */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        String line = String.format(Locale.ROOT, "sound %s @%.1f %.1f %.1f vol %.1f pitch %.2f",
                sound, x, y, z, volume, pitch);
        // The sound is only logged and printed. Nothing is sent to players as Minecraft's server
        // does, and the except player still counts toward the hearing check.
        standinLog.add(line);
        standinSounds.add(new StandinSound(except, sound, source, x, y, z, volume, pitch));
        if (!isClientSide && standinPlayerNear(x, y, z, HEARING)) {
            System.out.println("[sound] " + line);
        }
    }

    protected boolean standinPlayerNear(double x, double y, double z, double distance) {
        for (Player p : players()) {
            if (p.distanceToSqr(x, y, z) <= distance * distance) return true;
        }
        return false;
    }

    /** One played sound (stand-in record). */
    public record StandinSound(@Nullable Player except, SoundEvent sound, SoundSource source,
                               double x, double y, double z, float volume, float pitch) {}
}
