// Stand-in for net.minecraft.world.level.block.state.properties.Half (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block.state.properties;

/** Which stair or trapdoor half a state is. */
public enum Half {
    TOP, BOTTOM;

    @Override
    public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
