// Stand-in for Mojang's input constants (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_J = GLFW.GLFW_KEY_J;
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
