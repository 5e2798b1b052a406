// Stand-in for Mojang's shader uniform (plain stand-in for the real host; only what catmod calls).
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

/** A declared uniform: keeps the last values set on it. */
public class Uniform extends AbstractUniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[Math.max(1, count)];
    }

    public String getName() {
        return name;
    }

    @Override
    public void set(float x) {
        put(x);
    }

    @Override
    public void set(float x, float y) {
        put(x, y);
    }

    @Override
    public void set(float x, float y, float z) {
        put(x, y, z);
    }

    @Override
    public void set(float x, float y, float z, float w) {
        put(x, y, z, w);
    }

    public void set(float[] v) {
        put(v);
    }

    private void put(float... v) {
        System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length));
    }

    public float[] standinValues() {
        return values.clone();
    }

    @Override
    public String toString() {
        return name + "=" + Arrays.toString(values);
    }
}
