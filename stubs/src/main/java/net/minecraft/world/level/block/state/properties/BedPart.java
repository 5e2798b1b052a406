// Stand-in for net.minecraft.world.level.block.state.properties.BedPart (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block.state.properties;

/** Which bed half a state is. */
public enum BedPart {
    HEAD, FOOT;

    @Override
    public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }
}
