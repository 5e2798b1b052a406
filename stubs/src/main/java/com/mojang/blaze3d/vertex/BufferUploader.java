// Stand-in for Mojang's buffer uploader (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public final class BufferUploader {
    private BufferUploader() {}

    /** Draws with the current shader and texture 0: the stand-in records the vertex count under both. */
    public static void drawWithShader(MeshData mesh) {
        RenderSystem.standinRecordDraw(RenderSystem.standinShaderName() + " tex#" + RenderSystem.getShaderTexture(0),
                mesh.vertexCount());
    }
}
