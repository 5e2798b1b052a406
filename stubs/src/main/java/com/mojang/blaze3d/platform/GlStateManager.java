// Stand-in for Mojang's GL state wrapper (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.HashMap;
import java.util.Map;

/** No GL exists here: texture ids come from a counter and texture parameters are only remembered. */
public final class GlStateManager {
    private static int nextTexture = 1;
    private static int boundTexture;
    /** Parameters set per texture id: "target/param" to value. */
    private static final Map<Integer, Map<String, Integer>> TEX_PARAMS = new HashMap<>();
    /** The target last bound for writing. */
    public static RenderTarget standinBoundTarget;

    private GlStateManager() {}

    public static int _genTexture() {
        return nextTexture++;
    }

    public static void _bindTexture(int id) {
        boundTexture = id;
    }

    public static void _texParameter(int target, int param, int value) {
        TEX_PARAMS.computeIfAbsent(boundTexture, k -> new HashMap<>()).put(target + "/" + param, value);
    }

    public enum SourceFactor { CONSTANT_ALPHA, CONSTANT_COLOR, DST_ALPHA, DST_COLOR, ONE, ONE_MINUS_CONSTANT_ALPHA,
        ONE_MINUS_CONSTANT_COLOR, ONE_MINUS_DST_ALPHA, ONE_MINUS_DST_COLOR, ONE_MINUS_SRC_ALPHA, ONE_MINUS_SRC_COLOR,
        SRC_ALPHA, SRC_ALPHA_SATURATE, SRC_COLOR, ZERO }

    public enum DestFactor { CONSTANT_ALPHA, CONSTANT_COLOR, DST_ALPHA, DST_COLOR, ONE, ONE_MINUS_CONSTANT_ALPHA,
        ONE_MINUS_CONSTANT_COLOR, ONE_MINUS_DST_ALPHA, ONE_MINUS_DST_COLOR, ONE_MINUS_SRC_ALPHA, ONE_MINUS_SRC_COLOR,
        SRC_ALPHA, SRC_COLOR, ZERO }
}
