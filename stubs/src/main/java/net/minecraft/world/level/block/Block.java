// Stand-in for net.minecraft.world.level.block.Block (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A block kind: a name, its state properties, a plain box shape (full, partial or none), whether
 * it can be replaced, what it needs to stand on, and the tags it carries.
 */
public class Block {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    public static final int UPDATE_KNOWN_SHAPE = 16;

    private final String name;
    protected final Properties properties;
    private final List<Property<?>> stateProperties;
    /** One shared state object per value combination, so states compare by identity. */
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final Set<TagKey<Block>> tags = new HashSet<>();
    private BlockState defaultState;

    /** Stand-in constructor: the name ("minecraft:oak_planks") is what printing shows. */
    public Block(String name, Properties properties) {
        this(name, properties, new Property<?>[0]);
    }

    protected Block(String name, Properties properties, Property<?>... stateProperties) {
        this.name = name;
        this.properties = properties;
        this.stateProperties = List.of(stateProperties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : stateProperties) values.put(p, p.getPossibleValues().iterator().next());
        this.defaultState = standinState(values);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    @Override
    public String toString() {
        return name;
    }

    // ---- stand-in internals used by BlockState, Blocks and Level ----

    /** The shared state for these values (in this block's property order). */
    public synchronized BlockState standinState(Map<Property<?>, Comparable<?>> values) {
        Map<Property<?>, Comparable<?>> ordered = new LinkedHashMap<>();
        for (Property<?> p : stateProperties) ordered.put(p, values.get(p));
        Map<Property<?>, Comparable<?>> key = Collections.unmodifiableMap(ordered);
        return states.computeIfAbsent(key, k -> new BlockState(this, k));
    }

    public Set<TagKey<Block>> standinTags() {
        return tags;
    }

    /** The outline box in block units {x0, y0, z0, x1, y1, z1}, or null for none. */
    @Nullable
    public double[] standinShape(BlockState state) {
        return properties.box;
    }

    public boolean standinCollides(BlockState state) {
        return properties.collides && standinShape(state) != null;
    }

    public boolean standinSeeThrough() {
        return properties.seeThrough;
    }

    public boolean standinAir() {
        return properties.air;
    }

    public boolean standinReplaceable() {
        return properties.replaceable;
    }

    public boolean standinLiquid() {
        return properties.liquid;
    }

    /** A face is sturdy when the collision box covers all of it. */
    public boolean standinFaceSturdy(BlockState state, Direction face) {
        if (!standinCollides(state)) return false;
        double[] b = standinShape(state);
        boolean fullX = b[0] <= 0 && b[3] >= 1, fullY = b[1] <= 0 && b[4] >= 1, fullZ = b[2] <= 0 && b[5] >= 1;
        if (face == Direction.UP) return b[4] >= 1 && fullX && fullZ;
        if (face == Direction.DOWN) return b[1] <= 0 && fullX && fullZ;
        if (face == Direction.NORTH) return b[2] <= 0 && fullX && fullY;
        if (face == Direction.SOUTH) return b[5] >= 1 && fullX && fullY;
        if (face == Direction.WEST) return b[0] <= 0 && fullY && fullZ;
        return b[3] >= 1 && fullY && fullZ;
    }

    /** Turns the state's facing, axis or 16-segment rotation. */
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Minecraft's Block.rotate returns the state unchanged and only blocks with a facing
        // override it; here every block turns.
        BlockState out = state;
        if (out.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            out = out.setValue(BlockStateProperties.HORIZONTAL_FACING,
                    rotation.rotate(out.getValue(BlockStateProperties.HORIZONTAL_FACING)));
        }
        if (out.hasProperty(BlockStateProperties.FACING)) {
            out = out.setValue(BlockStateProperties.FACING, rotation.rotate(out.getValue(BlockStateProperties.FACING)));
        }
        if (out.hasProperty(BlockStateProperties.AXIS)
                && (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90)) {
            Direction.Axis axis = out.getValue(BlockStateProperties.AXIS);
            if (axis == Direction.Axis.X) out = out.setValue(BlockStateProperties.AXIS, Direction.Axis.Z);
            else if (axis == Direction.Axis.Z) out = out.setValue(BlockStateProperties.AXIS, Direction.Axis.X);
        }
        if (out.hasProperty(BlockStateProperties.ROTATION_16)) {
            out = out.setValue(BlockStateProperties.ROTATION_16,
                    rotation.rotate(out.getValue(BlockStateProperties.ROTATION_16), 16));
        }
        return out;
    }

    /** Whether the state can stand at pos, by what it needs around it. */
    public boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        // Minecraft's Block.canSurvive returns true and only subclasses check support; here every
        // block checks its Support setting.
        BlockState below = level.getBlockState(pos.below());
        return switch (properties.support) {
            case NONE -> true;
            // Only three soils here; Minecraft's plants accept every dirt-tagged block and
            // farmland.
            case SOIL -> below.is(Blocks.GRASS_BLOCK) || below.is(Blocks.DIRT) || below.is(Blocks.COARSE_DIRT);
            case BELOW_NOT_AIR -> !below.isAir();
            case BELOW_STURDY -> below.isFaceSturdy(level, pos.below(), Direction.UP);
            case BELOW_CENTER -> supportsCenter(below, true);
            case HANGING_OR_BELOW -> state.hasProperty(BlockStateProperties.HANGING)
                    && state.getValue(BlockStateProperties.HANGING)
                    ? supportsCenter(level.getBlockState(pos.above()), false)
                    : supportsCenter(below, true);
            case WALL -> {
                Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
                BlockPos behind = pos.relative(facing.getOpposite());
                yield level.getBlockState(behind).isFaceSturdy(level, behind, facing);
            }
        };
    }

    /** The collision box reaches the top (or bottom) face and covers its centre. */
    private static boolean supportsCenter(BlockState s, boolean top) {
        if (!s.getBlock().standinCollides(s)) return false;
        double[] b = s.getBlock().standinShape(s);
        boolean centre = b[0] <= 0.5 && b[3] >= 0.5 && b[2] <= 0.5 && b[5] >= 0.5;
        return centre && (top ? b[4] >= 1 : b[1] <= 0);
    }

    /** The block entity this block keeps at its position, if any. */
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Minecraft's Block has no such method; block entities come from blocks implementing
        // EntityBlock.
        return null;
    }

    /** Box from sixteenths of a block. */
    protected static double[] box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new double[] {x0 / 16, y0 / 16, z0 / 16, x1 / 16, y1 / 16, z1 / 16};
    }

    /** A thin panel of the given thickness (sixteenths) against one horizontal side, full height or given height. */
    protected static double[] panel(Direction side, double thick, double y0, double y1) {
        double t = thick;
        if (side == Direction.NORTH) return box(0, y0, 0, 16, y1, t);
        if (side == Direction.SOUTH) return box(0, y0, 16 - t, 16, y1, 16);
        if (side == Direction.WEST) return box(0, y0, 0, t, y1, 16);
        return box(16 - t, y0, 0, 16, y1, 16);
    }

    /** What a block needs around it to stay. */
    public enum Support { NONE, SOIL, BELOW_NOT_AIR, BELOW_STURDY, BELOW_CENTER, HANGING_OR_BELOW, WALL }

    /** Stand-in block settings: shape, collision, replaceability, support. */
    public static class Properties {
        double[] box = {0, 0, 0, 1, 1, 1};
        boolean collides = true;
        boolean replaceable;
        boolean seeThrough;
        boolean air;
        boolean liquid;
        Support support = Support.NONE;

        public static Properties of() {
            return new Properties();
        }

        /** Box in sixteenths of a block. */
        public Properties box(double x0, double y0, double z0, double x1, double y1, double z1) {
            this.box = Block.box(x0, y0, z0, x1, y1, z1);
            return this;
        }

        /** An outline you can point at but walk through. */
        public Properties noCollision() {
            this.collides = false;
            return this;
        }

        /** No outline and no collision. */
        public Properties noShape() {
            this.box = null;
            this.collides = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        /** Light passes: rays with ClipContext.Block.VISUAL go through. */
        public Properties seeThrough() {
            this.seeThrough = true;
            return this;
        }

        public Properties air() {
            noShape();
            this.air = true;
            this.replaceable = true;
            return this;
        }

        public Properties liquid() {
            noShape();
            this.liquid = true;
            this.replaceable = true;
            return this;
        }

        public Properties support(Support support) {
            this.support = support;
            return this;
        }
    }
}
