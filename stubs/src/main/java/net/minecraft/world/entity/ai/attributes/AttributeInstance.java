// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity.ai.attributes;

/** One attribute's value on one entity (no modifiers in the stand-in). */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public double getValue() { return baseValue; }
}
