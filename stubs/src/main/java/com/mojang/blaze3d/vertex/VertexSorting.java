// Stand-in for Mojang's vertex sorting (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.vertex;

/** How translucent quads would be ordered; the stand-in draws nothing, so only the name is kept. */
public final class VertexSorting {
    public static final VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting("distance_to_origin");
    public static final VertexSorting ORTHOGRAPHIC_Z = new VertexSorting("orthographic_z");

    private final String name;

    private VertexSorting(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
