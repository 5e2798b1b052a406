// Stand-in for net.minecraft.sounds.Music (plain stand-in for the real host; only what catmod calls).
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** A music track choice: the sound and the pause before the next one, in ticks. */
public class Music {
    private final Holder<SoundEvent> event;
    private final int minDelay;
    private final int maxDelay;
    private final boolean replaceCurrentMusic;

    public Music(Holder<SoundEvent> event, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
        this.event = event;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        this.replaceCurrentMusic = replaceCurrentMusic;
    }

    public Holder<SoundEvent> getEvent() {
        return event;
    }

    public boolean replaceCurrentMusic() {
        return replaceCurrentMusic;
    }
}
