// Stand-in for net.minecraft.sounds.SoundSource (plain stand-in for the real host; only what catmod calls).
package net.minecraft.sounds;

/**
 * Ordinals differ from the game's, which also has record, weather and voice sources.
 */
public enum SoundSource {
    MASTER("master"),
    MUSIC("music"),
    BLOCKS("blocks"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("players"),
    AMBIENT("ambient");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
