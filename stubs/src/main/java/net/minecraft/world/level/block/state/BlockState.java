// Stand-in for net.minecraft.world.level.block.state.BlockState (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with one value for each of its properties. Each combination exists once (see Block). */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Made only by Block.standinState, which keeps one object per combination. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.standinTags().contains(tag);
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        if (values.get(property).equals(value)) return this;
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.standinState(changed);
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public BlockState rotate(Rotation rotation) {
        return block.rotate(this, rotation);
    }

    public boolean isAir() {
        return block.standinAir();
    }

    public boolean canBeReplaced() {
        return block.standinReplaceable();
    }

    public boolean canSurvive(BlockGetter level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        // Collision is one box per state here, and level and pos are ignored; in the game a shape
        // can join several boxes, as stairs do.
        if (!block.standinCollides(this)) return Shapes.empty();
        double[] b = block.standinShape(this);
        return Shapes.box(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Level and pos are ignored here; sturdiness comes from a per-block hook rather than from
        // the game's face shape test.
        return block.standinFaceSturdy(this, face);
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        if (!block.standinCollides(this)) return false;
        double[] b = block.standinShape(this);
        return b[0] <= 0 && b[1] <= 0 && b[2] <= 0 && b[3] >= 1 && b[4] >= 1 && b[5] >= 1;
    }

    /** Water for liquid blocks, otherwise empty. */
    public FluidState getFluidState() {
        // Every liquid block reads as water here, while the game also has lava and tracks each
        // fluid's amount and whether it flows.
        return block.standinLiquid() ? FluidState.WATER : FluidState.EMPTY;
    }

    /** Like "minecraft:oak_door[facing=north,half=lower,open=false]". */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        if (values.isEmpty()) return block.toString();
        StringJoiner j = new StringJoiner(",", block + "[", "]");
        for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
            Property p = e.getKey();
            j.add(p.getName() + "=" + p.getName((Comparable) e.getValue()));
        }
        return j.toString();
    }
}
