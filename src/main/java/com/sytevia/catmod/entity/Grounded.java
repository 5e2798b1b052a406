package com.sytevia.catmod.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Server-side: drops an entity onto the top of the first collision shape
 * found within eight blocks below its feet, if it is hovering above it.
 */
public final class Grounded {

    public static void snap(Entity e) {
        if (e.level().isClientSide) return;
        // The 0.01 offset makes an entity standing exactly on a block top probe that block rather
        // than the air above it.
        BlockPos.MutableBlockPos p = BlockPos.containing(e.getX(), e.getY() - 0.01, e.getZ()).mutable();
        for (int i = 0; i < 8; i++, p.move(Direction.DOWN)) {
            VoxelShape shape = e.level().getBlockState(p).getCollisionShape(e.level(), p);
            // Blocks with empty collision shapes are passed over. If none of the eight blocks has
            // a shape, the entity does not move.
            if (shape.isEmpty()) continue;
            double top = p.getY() + shape.max(Direction.Axis.Y);
            // Only moves the entity down to the first shape found, and only if it hovers more than
            // 0.05 above it. Entities below that top are left alone.
            if (top < e.getY() - 0.05) e.setPos(e.getX(), top, e.getZ());
            return;
        }
    }

    private Grounded() {}
}
