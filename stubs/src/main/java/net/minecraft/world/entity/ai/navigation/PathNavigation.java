// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * No path finding: a path is the straight line to the goal, one node per block. Each tick the mob
 * walks at its speed (movement speed x the asked speed) toward the next node and turns to face it.
 */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        Path p = createPath(x, y, z);
        if (p == null) return false;
        path = p;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity target, double speed) {
        return moveTo(target.getX(), target.getY(), target.getZ(), speed);
    }

    /** The straight line from the mob's block to the goal's block. */
    @Nullable
    public Path createPath(double x, double y, double z) {
        BlockPos goal = BlockPos.containing(x, y, z);
        Vec3 from = mob.position(), to = new Vec3(x, y, z);
        int steps = Math.max(1, (int) Math.ceil(from.distanceTo(to)));
        List<BlockPos> nodes = new ArrayList<>();
        BlockPos last = null;
        for (int i = 1; i <= steps; i++) {
            BlockPos p = BlockPos.containing(from.lerp(to, i / (double) steps));
            if (!p.equals(last)) nodes.add(p);
            last = p;
        }
        return new Path(nodes, goal);
    }

    @Nullable
    public Path getPath() { return path; }

    public boolean isDone() { return path == null || path.isDone(); }

    public void stop() {
        path = null;
        // Horizontal motion is zeroed too; the host's stop only drops the path.
        Vec3 m = mob.getDeltaMovement();
        mob.setDeltaMovement(0, m.y, 0);
    }

    /** Steps the mob toward the next node; a node within half a block (flat) counts as reached. */
    public void tick() {
        if (isDone()) {
            Vec3 m = mob.getDeltaMovement();
            mob.setDeltaMovement(0, m.y, 0);
            return;
        }
        BlockPos node = path.getNodePos(path.getNextNodeIndex());
        double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier;
        double dx = node.getX() + 0.5 - mob.getX(), dz = node.getZ() + 0.5 - mob.getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);
        if (flat < Math.max(0.5, speed)) {
            path.advance();
            if (path.isDone()) {
                // The last node is the goal block: finish on the exact goal column.
                Vec3 m = mob.getDeltaMovement();
                mob.setDeltaMovement(0, m.y, 0);
                return;
            }
            node = path.getNodePos(path.getNextNodeIndex());
            dx = node.getX() + 0.5 - mob.getX();
            dz = node.getZ() + 0.5 - mob.getZ();
            flat = Math.sqrt(dx * dx + dz * dz);
        }
        if (flat < 1e-6) return;
        double step = Math.min(speed, flat);
        // Motion is set directly; the host hands the node to the mob's MoveControl instead.
        mob.setDeltaMovement(dx / flat * step, mob.getDeltaMovement().y, dz / flat * step);
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float turn = wrap(yaw - mob.getYRot());
        mob.setYRot(mob.getYRot() + Math.max(-90.0F, Math.min(90.0F, turn)));
        mob.yBodyRot = mob.yHeadRot = mob.getYRot();
    }

    private static float wrap(float d) {
        d %= 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
