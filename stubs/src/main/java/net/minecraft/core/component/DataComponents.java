// Stand-in for net.minecraft.core.component.DataComponents (plain stand-in for the real host; only what catmod calls).
package net.minecraft.core.component;

public final class DataComponents {
    // The mod only asks whether a stack has it; the value is whatever the item stand-in stores.
    public static final DataComponentType<Object> FOOD = new DataComponentType<>("minecraft:food");

    private DataComponents() {}
}
