// Stand-in for net.minecraft.world.entity.decoration.Painting (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity.decoration;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A 1x1 painting hanging on the face of a wall block. */
public class Painting extends Entity {
    private BlockPos pos = BlockPos.ZERO;
    private Direction direction = Direction.SOUTH;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    /** A painting in the air block at pos, facing direction; only if the block behind holds it and the spot is free. */
    public static Optional<Painting> create(Level level, BlockPos pos, Direction direction) {
        BlockPos wall = pos.relative(direction.getOpposite());
        if (level.getBlockState(wall).getCollisionShape(level, wall).isEmpty()) return Optional.empty();
        if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) return Optional.empty();
        // Unlike the game, which picks a random painting variant that fits the wall, this stub
        // makes only a 1x1 painting with no variant.
        Painting painting = new Painting(EntityType.PAINTING, level);
        painting.pos = pos;
        painting.direction = direction;
        painting.setYRot(direction.toYRot());
        painting.setPos(pos.getX() + 0.5 - direction.getNormal().getX() * 0.46875, pos.getY() + 0.5 - 0.25,
                pos.getZ() + 0.5 - direction.getNormal().getZ() * 0.46875);
        painting.setOldPosAndRot();
        for (Painting other : level.getEntitiesOfClass(Painting.class, painting.getBoundingBox().inflate(-0.01))) {
            if (other != painting) return Optional.empty();
        }
        return Optional.of(painting);
    }

    public BlockPos getPos() { return pos; }
    public Direction getDirection() { return direction; }

    /** Thin against the wall, one block wide. */
    @Override
    protected AABB makeBoundingBox() {
        if (direction == null) return super.makeBoundingBox();
        double cx = getX(), cy = getY() + 0.25, cz = getZ();
        double hx = direction.getAxis() == Direction.Axis.X ? 0.03125 : 0.5;
        double hz = direction.getAxis() == Direction.Axis.Z ? 0.03125 : 0.5;
        return new AABB(cx - hx, cy - 0.5, cz - hz, cx + hx, cy + 0.5, cz + hz);
    }

    /**
     * Empty in this stub; the game registers the painting variant here as synced data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        pos = BlockPos.of(tag.getLong("Tile"));
        direction = Direction.from3DDataValue(tag.getInt("Facing"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putLong("Tile", pos.asLong());
        tag.putInt("Facing", direction.get3DDataValue());
    }
}
