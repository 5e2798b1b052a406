// Stand-in for Mojang's render target (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;

/** A frame buffer: its size, clear colour and texture id are kept; no GL object exists. */
public abstract class RenderTarget {
    public int width;
    public int height;
    public final boolean useDepth;
    protected int colorTextureId = -1;
    protected int filterMode = 9728; // GL_NEAREST
    private final float[] clearColor = {1, 1, 1, 0};
    /** How often this target was cleared and bound for writing (the frame report reads these). */
    public int standinClears, standinBinds;

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean onOsx) {
        destroyBuffers();
        createBuffers(width, height, onOsx);
    }

    public void createBuffers(int width, int height, boolean onOsx) {
        this.width = width;
        this.height = height;
        this.colorTextureId = GlStateManager._genTexture();
    }

    public void destroyBuffers() {
        colorTextureId = -1;
    }

    public void setFilterMode(int mode) {
        this.filterMode = mode;
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    /**
     * Only counts calls here; Mojang's clear wipes colour and depth through GL.
     */
    public void clear(boolean onOsx) {
        standinClears++;
    }

    public void bindWrite(boolean setViewport) {
        standinBinds++;
        GlStateManager.standinBoundTarget = this;
    }

    public int getColorTextureId() {
        return colorTextureId;
    }
}
