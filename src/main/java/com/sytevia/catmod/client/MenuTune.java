package com.sytevia.catmod.client;

import javax.sound.sampled.Clip;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.SelectMusicEvent;

/**
 * Carries the loading-screen tape on into the menu: its volume follows the game's
 * master slider, it fades out once a world is loaded, and vanilla music is held
 * back while it plays.
 */
@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public final class MenuTune {
    /** Per-tick coefficient easing the tape's volume toward the game's master. */
    private static final float EASE = 0.10f;

    /** What we last set the tape's master to; negative until the tape first plays. */
    private static float master = -1f;
    /** The tape's own fade level, lowered once a world is loaded. */
    private static float level = 1f;

    private MenuTune() {}

    private static boolean playing() {
        Clip c = LoadingSounds.lingering();
        return c != null && c.isRunning();
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        if (!playing()) return;
        Minecraft mc = Minecraft.getInstance();
        // Tape follows the player's slider, eased toward it a step per tick.
        float target = mc.options.getSoundSourceVolume(SoundSource.MASTER);
        // The first tick snaps to the slider; afterwards 10% of the gap is closed per tick.
        master = master < 0f ? target : master + (target - master) * EASE;
        LoadingSounds.setMaster(master);
        // In a world the tape fades out over 40 ticks and is then released.
        if (mc.level != null) level = Math.max(0f, level - 0.025f);
        LoadingSounds.tuneLevel(level);
    }

    /**
     * While the tape plays, vanilla music is held back.
     */
    @SubscribeEvent
    static void onMusic(SelectMusicEvent event) {
        // Null music means none is chosen this time, so vanilla stays quiet while the tape runs.
        if (playing()) event.setMusic(null);
    }
}
