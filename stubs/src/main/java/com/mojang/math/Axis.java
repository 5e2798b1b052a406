// Stand-in for com.mojang.math.Axis (plain stand-in for the real host; only what catmod calls).
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis XP = rad -> new Quaternionf().rotationAxis(rad, new Vector3f(1, 0, 0));
    Axis YP = rad -> new Quaternionf().rotationAxis(rad, new Vector3f(0, 1, 0));
    Axis ZP = rad -> new Quaternionf().rotationAxis(rad, new Vector3f(0, 0, 1));

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
