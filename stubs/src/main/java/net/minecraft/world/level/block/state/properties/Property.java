// Stand-in for net.minecraft.world.level.block.state.properties.Property (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/** A named block state property with a fixed list of possible values; compared by identity. */
public abstract class Property<T extends Comparable<T>> {
    /**
     * Identity-equal only here; the real one compares name and values.
     */
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return valueClass; }

    public Collection<T> getPossibleValues() { return values; }

    /** The value as it appears in a state string, e.g. "north", "true", "3". */
    public String getName(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : String.valueOf(value);
    }

    @Override
    public String toString() { return name; }
}
