// Stand-in for Minecraft's tickable sound (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
