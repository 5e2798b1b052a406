// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity.ai.attributes;

/** A named number a living entity carries (health, speed, reach...), with its default. */
public class Attribute {
    private final String name;
    private final double defaultValue;

    public Attribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }

    @Override
    public String toString() { return name; }
}
