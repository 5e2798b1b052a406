// Stand-in for net.minecraft.world.level.block.state.properties.DoubleBlockHalf (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block.state.properties;

/** Which door or tall-plant half a state is. */
public enum DoubleBlockHalf {
    UPPER, LOWER;

    @Override
    public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
