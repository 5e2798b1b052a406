// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** The base values an entity type starts with. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() { return new Builder(); }

    public double getBaseValue(Attribute attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }

    public double getValue(Attribute attribute) { return getBaseValue(attribute); }

    /** Fresh instances for a new entity. */
    public Map<Attribute, AttributeInstance> standinCreateInstances() {
        Map<Attribute, AttributeInstance> out = new LinkedHashMap<>();
        values.forEach((a, v) -> out.put(a, new AttributeInstance(a, v)));
        return out;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder add(Attribute attribute) { return add(attribute, attribute.getDefaultValue()); }

        public Builder add(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /**
         * The host's builder throws UnsupportedOperationException on add after build(); this stub
         * allows it, and earlier suppliers keep their copied values.
         */
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
