// Stand-in for net.minecraft.world.level.block.state.properties.RotationSegment (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** Sixteen rotation segments of 22.5 degrees; segment 0 faces south, 4 west, 8 north, 12 east. */
public final class RotationSegment {
    public static int convertToSegment(Direction direction) {
        return convertToSegment(direction.toYRot());
    }

    public static int convertToSegment(float yRot) {
        return Math.round(yRot / 22.5F) & 15;
    }

    private RotationSegment() {}
}
