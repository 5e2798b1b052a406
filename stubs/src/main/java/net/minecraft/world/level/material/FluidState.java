// Stand-in for net.minecraft.world.level.material.FluidState (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.material;

/** The fluid in a block: none or water (the stand-in's only fluid). */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER = new FluidState("minecraft:water");

    private final String name;

    private FluidState(String name) {
        this.name = name;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    @Override
    public String toString() { return name; }
}
