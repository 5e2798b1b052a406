// Stand-in for the game's number, string and int-array tags (plain stand-in for the real host; only what catmod calls).
package net.minecraft.nbt;

import java.util.Arrays;

/** One typed leaf value: a number, a string, or an int array (how UUIDs are stored). */
final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public Tag copy() {
        return value instanceof int[] a ? new ValueTag(id, a.clone()) : this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && (value instanceof int[] a ? t.value instanceof int[] b && Arrays.equals(a, b) : value.equals(t.value));
    }

    @Override
    public int hashCode() {
        return value instanceof int[] a ? Arrays.hashCode(a) : value.hashCode();
    }

    @Override
    public String toString() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_SHORT -> value + "s";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            case TAG_STRING -> '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            case TAG_INT_ARRAY -> "[I;" + Arrays.toString((int[]) value).replaceAll("[\\[\\] ]", "") + "]";
            default -> String.valueOf(value);
        };
    }
}
