// Stand-in for net.minecraft.util.StringRepresentable (plain stand-in for the real host; only what catmod calls).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
