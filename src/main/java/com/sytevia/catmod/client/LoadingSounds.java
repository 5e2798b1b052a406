package com.sytevia.catmod.client;

import com.sytevia.catmod.CatMod;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/**
 * The menu tape: loading-screen audio, played through plain Java clips.
 */
final class LoadingSounds {
    /** Per-sound trim in dB. */
    private static final Map<String, Float> LEVEL = Map.of(
            "hiss", -22f, "tape_in", -6f, "crt_on", -4f, "beep", -12f, "ident", -7f, "tune", -11f);

    /**
     * Filled by the loader thread and read from the render thread, hence a concurrent map.
     */
    private static final Map<String, Clip> CLIPS = new ConcurrentHashMap<>();
    private static volatile boolean loading;
    private static volatile boolean broken;
    private static float master = 1f;
    static final String TUNE = "tune";

    private LoadingSounds() {}

    static void preload(float masterVolume) {
        master = masterVolume;
        // A second call only updates the master level; the sounds load once until stopAll clears
        // the flag.
        if (loading) return;
        loading = true;
        Thread th = new Thread(() -> {
            for (String n : LEVEL.keySet()) {
                try (InputStream in = LoadingSounds.class.getResourceAsStream("/assets/catmod/loading_sounds/" + n + ".wav")) {
                    if (in == null) continue; // missing sound: simply silent
                    AudioInputStream ais = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
                    Clip c = AudioSystem.getClip();
                    c.open(ais);
                    CLIPS.put(n, c);
                } catch (Throwable t) {
                    // E.g. no usable audio system: the loading screen remains silent, warned about once.
                    if (!broken) CatMod.LOGGER.warn("Loading screen sound unavailable ({}): {}", n, t.toString());
                    // Set after the check so only the first failure is logged; later sounds keep
                    // trying.
                    broken = true;
                }
            }
        }, "catmod-loading-sounds");
        // Daemon, so a slow or hung audio open never keeps the game from exiting.
        th.setDaemon(true);
        th.start();
    }

    static void play(String name, boolean loop, float fade) {
        Clip c = CLIPS.get(name);
        if (c == null) return;
        try {
            // Stopping and rewinding first lets a replay restart from the beginning instead of
            // resuming mid-clip.
            c.stop();
            c.setFramePosition(0);
            gain(c, name, fade);
            if (loop) c.loop(Clip.LOOP_CONTINUOUSLY);
            else c.start();
        } catch (Throwable ignored) {
            // never interrupt the loading screen
        }
    }

    /** Whether the named clip has finished loading. */
    static boolean ready(String name) {
        return CLIPS.containsKey(name);
    }

    static void fade(float fade) {
        CLIPS.forEach((n, c) -> gain(c, n, n.equals(TUNE) ? 1f : fade)); // the tune keeps full level
    }

    /** The tape loop, kept alive past the loading screen for MenuTune to carry on. */
    static Clip lingering() {
        return CLIPS.get(TUNE);
    }

    /** Live trim for MenuTune: at (near) zero it stops the tape and lets go of it for good. */
    static void tuneLevel(float level) {
        Clip c = CLIPS.get(TUNE);
        if (c == null) return;
        // The clip is closed and removed, so later calls find nothing and return; the tune cannot
        // be brought back without a new preload.
        if (level <= 0.001f) {
            try {
                c.stop();
                c.close();
            } catch (Throwable ignored) {
            }
            CLIPS.remove(TUNE);
            return;
        }
        gain(c, TUNE, level);
    }

    static void setMaster(float v) {
        master = v;
    }

    private static void gain(Clip c, String name, float fade) {
        try {
            FloatControl g = (FloatControl) c.getControl(FloatControl.Type.MASTER_GAIN);
            // Floor keeps log10 finite: a zero product becomes 0.0001, which is -80 dB before the
            // trim.
            float lin = Math.max(0.0001f, master * fade);
            // Linear-to-dB: master 0.5 with fade 1 gives about -6 dB, added to the per-sound trim,
            // e.g. tune -11 gives -17 dB.
            float db = LEVEL.getOrDefault(name, 0f) + 20f * (float) Math.log10(lin);
            // Clamped to the control's range, since setValue rejects values outside it.
            g.setValue(Math.max(g.getMinimum(), Math.min(g.getMaximum(), db)));
        } catch (Throwable ignored) {
        }
    }

    static void stopAll() {
        CLIPS.forEach((n, c) -> {
            // A running tune is left open; a stopped one is closed like the rest.
            if (n.equals(TUNE) && c.isRunning()) return; // carried into MenuTune
            try {
                c.stop();
                c.close();
            } catch (Throwable ignored) {
            }
        });
        // Drops every closed entry, keeping the tune only while it still plays.
        CLIPS.keySet().removeIf(n -> !n.equals(TUNE) || !CLIPS.get(n).isRunning());
        // Clearing the flag lets the next preload load the sounds again.
        loading = false;
    }
}
