// Stand-in for net.minecraft.world.phys.shapes.CollisionContext (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.phys.shapes;

/** Who is colliding; the stand-in only has the context of no entity. */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() {
        return EMPTY;
    }
}
