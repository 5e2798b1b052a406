// Stand-in for net.minecraft.world.phys.AABB (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.phys;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x0, double y0, double z0, double x1, double y1, double z1) {
        this.minX = Math.min(x0, x1);
        this.minY = Math.min(y0, y1);
        this.minZ = Math.min(z0, z1);
        this.maxX = Math.max(x0, x1);
        this.maxY = Math.max(y0, y1);
        this.maxZ = Math.max(z0, z1);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public AABB inflate(double d) {
        return inflate(d, d, d);
    }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    /** Stretched by the vector on the side it points to. */
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(dx < 0 ? minX + dx : minX, dy < 0 ? minY + dy : minY, dz < 0 ? minZ + dz : minZ,
                dx > 0 ? maxX + dx : maxX, dy > 0 ? maxY + dy : maxY, dz > 0 ? maxZ + dz : maxZ);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    /** Min inclusive, max exclusive, as the real one. */
    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean contains(Vec3 v) {
        return contains(v.x, v.y, v.z);
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }

    private static final net.minecraft.core.Direction[] ENTRY_POSITIVE = {net.minecraft.core.Direction.WEST,
            net.minecraft.core.Direction.DOWN, net.minecraft.core.Direction.NORTH};
    private static final net.minecraft.core.Direction[] ENTRY_NEGATIVE = {net.minecraft.core.Direction.EAST,
            net.minecraft.core.Direction.UP, net.minecraft.core.Direction.SOUTH};

    /** Where the segment first enters any of the boxes (block-local, moved onto pos), with the face it crosses; null on none. */
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, net.minecraft.core.BlockPos pos) {
        double best = 1;
        net.minecraft.core.Direction face = null;
        double[] a = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        for (AABB b : boxes) {
            double[] lo = {b.minX + pos.getX(), b.minY + pos.getY(), b.minZ + pos.getZ()};
            double[] hi = {b.maxX + pos.getX(), b.maxY + pos.getY(), b.maxZ + pos.getZ()};
            double t0 = 0, t1 = 1;
            int axis = -1;
            for (int i = 0; i < 3 && t0 <= t1; i++) {
                if (Math.abs(d[i]) < 1e-9) {
                    if (a[i] < lo[i] || a[i] > hi[i]) t0 = 2;
                    continue;
                }
                double ta = (lo[i] - a[i]) / d[i], tb = (hi[i] - a[i]) / d[i];
                if (Math.min(ta, tb) > t0) {
                    t0 = Math.min(ta, tb);
                    axis = i;
                }
                t1 = Math.min(t1, Math.max(ta, tb));
            }
            if (axis >= 0 && t0 <= t1 && t0 < best) {
                best = t0;
                face = (d[axis] > 0 ? ENTRY_POSITIVE : ENTRY_NEGATIVE)[axis];
            }
        }
        return face == null ? null : new BlockHitResult(from.add(to.subtract(from).scale(best)), face, pos, false);
    }
}
