// Stand-in for net.minecraft.commands.arguments.EntityAnchorArgument (plain stand-in for the real host; only what catmod calls).
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class EntityAnchorArgument {
    private EntityAnchorArgument() {}

    /** Which point of an entity looks or is looked at: its feet or its eyes. */
    public enum Anchor {
        FEET,
        EYES;

        public Vec3 apply(Entity entity) {
            return this == EYES ? entity.getEyePosition() : entity.position();
        }
    }
}
