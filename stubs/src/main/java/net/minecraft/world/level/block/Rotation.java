// Stand-in for net.minecraft.world.level.block.Rotation (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A turn about the vertical axis, seen from above; the order is the one saved as an ordinal. */
public enum Rotation {
    NONE(0), CLOCKWISE_90(1), CLOCKWISE_180(2), COUNTERCLOCKWISE_90(3);

    /** Quarter turns clockwise. */
    private final int quarters;

    Rotation(int quarters) {
        this.quarters = quarters;
    }

    /** Turns a horizontal direction; up and down stay. */
    public Direction rotate(Direction direction) {
        Direction d = direction;
        for (int i = 0; i < quarters; i++) d = clockwise(d);
        return d;
    }

    /** Turns a 16-segment rotation value (signs, skulls): a quarter turn is four segments. */
    public int rotate(int segment, int segments) {
        return Math.floorMod(segment + quarters * segments / 4, segments);
    }

    private static Direction clockwise(Direction d) {
        if (d == Direction.NORTH) return Direction.EAST;
        if (d == Direction.EAST) return Direction.SOUTH;
        if (d == Direction.SOUTH) return Direction.WEST;
        if (d == Direction.WEST) return Direction.NORTH;
        return d;
    }
}
