// Stand-in for net.minecraft.world.level.ClipContext (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/** A ray from one point to another, and which block shapes and fluids stop it. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    /**
     * Stored but never read here; Minecraft passes it to block shape lookups.
     */
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = collisionContext;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public Block standinBlock() { return block; }
    public Fluid standinFluid() { return fluid; }

    /** Which shape of a block stops the ray. */
    public enum Block {
        /** What entities collide with. */
        COLLIDER,
        /** The outline you point at (flowers and torches too). */
        OUTLINE,
        /** What blocks sight: the outline, except see-through blocks such as glass. */
        VISUAL
    }

    /** Which fluids stop the ray. */
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY
    }
}
