// Stand-in for Mojang's shader uniform base (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.shaders;

/** A uniform the program does not declare: values set on it go nowhere, as in the real host. */
public class AbstractUniform {
    public void set(float x) {
    }

    public void set(float x, float y) {
    }

    public void set(float x, float y, float z) {
    }

    public void set(float x, float y, float z, float w) {
    }
}
