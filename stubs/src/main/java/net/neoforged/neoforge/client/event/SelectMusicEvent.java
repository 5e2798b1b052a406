// Stand-in for NeoForge's SelectMusicEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.client.event;

import javax.annotation.Nullable;

import net.minecraft.sounds.Music;
import net.neoforged.bus.api.Event;

/** Fired when the client picks the music to play; listeners may change it, null meaning none. */
public class SelectMusicEvent extends Event {
    @Nullable
    private Music music;

    public SelectMusicEvent(@Nullable Music music) {
        this.music = music;
    }

    /** Stub-internal reader for the client: the music chosen after the listeners ran. */
    @Nullable
    public Music getMusic() {
        return music;
    }

    public void setMusic(@Nullable Music newMusic) {
        this.music = newMusic;
    }
}
