// Stand-in for Minecraft's options (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

import org.lwjgl.glfw.GLFW;

/** The settings the mod reads: volumes per source, FOV, mouse sensitivity, hidden GUI, sprint key. */
public class Options {
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_CONTROL,
            "key.categories.movement");
    public boolean hideGui;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("options.sensitivity", 0.5);
    private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);

    public Options() {
        for (SoundSource source : SoundSource.values()) {
            volumes.put(source, new OptionInstance<>("soundCategory." + source.name().toLowerCase(), 1.0));
        }
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> sensitivity() {
        return sensitivity;
    }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return volumes.get(source);
    }

    public float getSoundSourceVolume(SoundSource source) {
        return getSoundSourceOptionInstance(source).get().floatValue();
    }
}
