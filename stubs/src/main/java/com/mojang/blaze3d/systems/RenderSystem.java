// Stand-in for Mojang's render system (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Render state kept as plain values (no GL): matrices, shader, textures, blend/depth/cull flags.
 * Draw calls add their vertex counts to a per-frame log keyed by shader or render type and texture.
 */
public final class RenderSystem {
    private static Matrix4f projection = new Matrix4f();
    private static Matrix4f savedProjection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static VertexSorting savedSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final Matrix4f TEXTURE_MATRIX = new Matrix4f();
    private static ShaderInstance shader;
    private static final int[] SHADER_TEXTURES = new int[12];
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static boolean blend, depthTest, cull = true, depthMask = true;
    private static int depthFunc = 513; // GL_LESS
    private static GlStateManager.SourceFactor blendSrc = GlStateManager.SourceFactor.ONE;
    private static GlStateManager.DestFactor blendDst = GlStateManager.DestFactor.ZERO;
    private static final Map<String, Integer> DRAWN = new LinkedHashMap<>();

    private RenderSystem() {}

    public static void backupProjectionMatrix() {
        savedProjection = new Matrix4f(projection);
        savedSorting = sorting;
    }

    public static void restoreProjectionMatrix() {
        projection = new Matrix4f(savedProjection);
        sorting = savedSorting;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting vertexSorting) {
        projection = new Matrix4f(matrix);
        sorting = vertexSorting;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static void applyModelViewMatrix() {
        MODEL_VIEW.set(MODEL_VIEW_STACK);
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }

    public static void resetTextureMatrix() {
        TEXTURE_MATRIX.identity();
    }

    /**
     * The supplier runs at once on any thread; Minecraft's RenderSystem queues it as a render call
     * off the render thread.
     */
    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static void setShaderTexture(int unit, int textureId) {
        if (unit >= 0 && unit < SHADER_TEXTURES.length) SHADER_TEXTURES[unit] = textureId;
    }

    public static int getShaderTexture(int unit) {
        return unit >= 0 && unit < SHADER_TEXTURES.length ? SHADER_TEXTURES[unit] : 0;
    }

    public static void bindTexture(int textureId) {
        GlStateManager._bindTexture(textureId);
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    /**
     * These setters never assert the render thread, unlike Minecraft's.
     */
    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        blendSrc = src;
        blendDst = dst;
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthFunc(int func) {
        depthFunc = func;
    }

    public static void depthMask(boolean write) {
        depthMask = write;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    /** Name of the current shader, "none" before one is set. */
    public static String standinShaderName() {
        return shader == null ? "none" : shader.getName();
    }

    /** Adds a draw of n vertices under key (shader or render type, and texture) to this frame's log. */
    public static void standinRecordDraw(String key, int vertices) {
        DRAWN.merge(key, vertices, Integer::sum);
    }

    /** This frame's draws so far: key to vertex count. */
    public static Map<String, Integer> standinDrawn() {
        return DRAWN;
    }

    /** Starts a new frame's draw log. */
    public static void standinNewFrame() {
        DRAWN.clear();
    }

    /** A one-line summary of the flags, for the frame report. */
    public static String standinState() {
        return "blend=" + blend + " " + blendSrc + "/" + blendDst + " depthTest=" + depthTest + " depthMask=" + depthMask
                + " depthFunc=" + depthFunc + " cull=" + cull + " sorting=" + sorting;
    }
}
