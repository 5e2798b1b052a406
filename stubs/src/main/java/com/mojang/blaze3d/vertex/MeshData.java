// Stand-in for Mojang's built mesh (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.vertex;

/** What a finished BufferBuilder holds: its layout and how many vertices it got. */
public record MeshData(VertexFormat format, VertexFormat.Mode mode, int vertexCount) {
}
