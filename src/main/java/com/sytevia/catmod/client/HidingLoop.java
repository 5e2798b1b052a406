package com.sytevia.catmod.client;

import com.sytevia.catmod.entity.SeekerCat;
import com.sytevia.catmod.quest.HideAndSeek;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Looping breath or heartbeat played while hidden. It fades in while
 * hidden, fades out after leaving the spot and then stops itself; volume
 * and pitch follow how threatening the nearby seeker is.
 */
public class HidingLoop extends AbstractTickableSoundInstance {

    /** Seeker threat, 0 calm to 1 when the seeker shows only its head;
     *  smoothed toward the target each tick. */
    private float fear;

    /**
     * 0 to 1 envelope scaled into the volume; it rises by 0.05 per tick while hidden (20 ticks to
     * full) and falls by 0.08 after leaving.
     */
    private float fade;
    private final boolean heart;

    public HidingLoop(SoundEvent sound, boolean heart) {
        super(sound, SoundSource.PLAYERS, RandomSource.create());
        this.heart = heart;
        // Relative with no attenuation, so it plays at the listener, always at full level whatever
        // the player's position.
        this.looping = true;
        this.delay = 0;
        this.relative = true;
        this.attenuation = SoundInstance.Attenuation.NONE;
        // Starts just above zero rather than at zero so the sound engine will start it;
        // canStartSilent covers the same case.
        this.volume = 0.01f;
    }

    @Override
    public void tick() {
        boolean hidden = HideAndSeek.Client.type != HideAndSeek.NONE;
        fade = Mth.clamp(fade + (hidden ? 0.05f : -0.08f), 0f, 1f);
        // Stops only once fully faded after leaving, so the loop never cuts off abruptly.
        if (!hidden && fade <= 0f) {
            stop();
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        float target = 0f;
        if (mc.player != null && mc.level != null) {
            SeekerCat cat = mc.level
                    .getEntitiesOfClass(SeekerCat.class,
                            mc.player.getBoundingBox().inflate(96))
                    .stream().findFirst().orElse(null);
            if (cat != null)
                target = cat.headOnly() ? 1f
                        : cat.phase() == SeekerCat.SEEK ? 0.55f : 0.15f;
        }
        // Eases 4% toward the target per tick, taking about 17 ticks to close half the gap.
        fear += (target - fear) * 0.04f;
        if (heart) {
            // louder and faster with fear
            volume = Math.max(0.01f, fade * (0.35f + 0.65f * fear));
            pitch = 0.9f + 0.7f * fear;
        } else {
            volume = Math.max(0.01f, fade * (0.55f + 0.45f * fear));
            pitch = 0.95f + 0.25f * fear; // breaths quicken a little
        }
    }

    @Override
    public boolean canStartSilent() {
        return true; // starts at near-zero volume and fades in
    }
}
