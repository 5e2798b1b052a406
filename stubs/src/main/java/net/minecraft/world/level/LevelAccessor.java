// Stand-in for net.minecraft.world.level.LevelAccessor (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level;

/** A level as block events see it. */
public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}
