// Stand-in for Minecraft's sound manager (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * Keeps the sounds playing and ticks the tickable ones. There is no audio device: a sound plays
 * silently. Looping sounds last until stopped; a one-shot's length is not known here, so it counts
 * as playing until the next sound tick.
 */
public class SoundManager {
    private final Options options;
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> finishing = new ArrayList<>();
    /** Every sound started or stopped, in order ("play ...", "stop ..."). */
    public final List<String> standinLog = new ArrayList<>();

    public SoundManager(Options options) {
        this.options = options;
    }

    /** The volume the sound would be heard at: its own volume times its source's and the master slider. */
    public float standinVolume(SoundInstance sound) {
        float source = sound.getSource() == SoundSource.MASTER ? 1.0F : options.getSoundSourceVolume(sound.getSource());
        float v = sound.getVolume() * source * options.getSoundSourceVolume(SoundSource.MASTER);
        return Math.max(0.0F, Math.min(1.0F, v));
    }

    public void play(SoundInstance sound) {
        if (playing.contains(sound)) return;
        // A tickable sound is ticked once before it starts, as the engine does, and may stop itself there.
        if (sound instanceof TickableSoundInstance t) {
            t.tick();
            if (t.isStopped()) return;
        }
        if (standinVolume(sound) <= 0.0F && !sound.canStartSilent()) {
            standinLog.add("skip (silent) " + sound);
            return;
        }
        playing.add(sound);
        if (!sound.isLooping() && !(sound instanceof TickableSoundInstance)) finishing.add(sound);
        standinLog.add("play " + sound);
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) standinLog.add("stop " + sound);
        finishing.remove(sound);
    }

    /** Stops the sounds with this location (any when null) on this source (any when null). */
    public void stop(@Nullable ResourceLocation id, @Nullable SoundSource source) {
        for (SoundInstance s : new ArrayList<>(playing)) {
            if ((id == null || id.equals(s.getLocation())) && (source == null || source == s.getSource())) stop(s);
        }
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** One client tick: finished one-shots end, tickable sounds tick and the stopped ones end. */
    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance s : new ArrayList<>(finishing)) {
            playing.remove(s);
        }
        finishing.clear();
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof TickableSoundInstance t) {
                t.tick();
                if (t.isStopped()) {
                    playing.remove(s);
                    standinLog.add("stop " + s);
                }
            }
        }
    }

    public List<SoundInstance> standinPlaying() {
        return playing;
    }
}
