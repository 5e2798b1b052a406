// Stand-in for Mojang's buffer builder (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.vertex;

/** Counts the vertices it is given (their data goes nowhere: there is no GPU here). */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;
    private boolean built;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        if (built) throw new IllegalStateException("Not building!");
        // Minecraft's builder throws when a vertex lacks elements of its format; none are checked
        // here.
        vertices++;
        return this;
    }

    public MeshData buildOrThrow() {
        if (built) throw new IllegalStateException("Not building!");
        built = true;
        if (vertices == 0) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(format, mode, vertices);
    }
}
