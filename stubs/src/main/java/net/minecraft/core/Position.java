// Stand-in for net.minecraft.core.Position (plain stand-in for the real host; only what catmod calls).
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
