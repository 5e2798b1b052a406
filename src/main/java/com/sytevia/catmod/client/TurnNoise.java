package com.sytevia.catmod.client;

import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.entity.CatRig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

/**
 * Looping static tied to the cat: starts quiet, its volume and pitch follow how hard the cat is
 * being stared at, and it stops once the cat is gone or has been quiet for more than ten ticks.
 */
public class TurnNoise extends AbstractTickableSoundInstance {
	private final Entity cat;
	private int quiet;

	public TurnNoise(Entity cat) {
		super(CatSounds.TURN_NOISE.get(), SoundSource.MASTER, RandomSource.create());
		this.cat = cat;
		looping = true;
		delay = 0;
		relative = true;
		attenuation = SoundInstance.Attenuation.NONE;
		// Starts near silence, not at zero; together with canStartSilent this lets the sound start
		// before any stare.
		volume = 0.01f;
	}

	/** The cat's own noise or the local player's stare at it, whichever is higher; 0 without a player or rig. */
	static float burn(Entity cat) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null || !(cat instanceof CatRig rig)) {
			return 0;
		}
		// Both values are taken at partial tick 1, the pose at the end of the current tick.
		return Math.max(rig.noise(1), rig.stareFor(mc.player.getEyePosition(), mc.player.getViewVector(1), 1));
	}

	@Override
	public void tick() {
		float b = burn(cat);
		// Counts ticks below 0.01 in a row; any louder tick resets the count, so the sound stops
		// only on the eleventh quiet tick in a row.
		quiet = b > 0.01f ? 0 : quiet + 1;
		if (cat.isRemoved() || quiet > 10) {
			stop();
			return;
		}
		// Volume grows with the square of b, so light stares stay faint; b = 0.5 gives 0.4 and b =
		// 1 gives 1.6. Pitch rises from 0.8 to 1.2 as b goes from 0 to 1.
		volume = Math.max(0.01f, b * b * 1.6f);
		pitch = 0.8f + b * 0.4f;
	}

	@Override
	public boolean canStartSilent() {
		return true;
	}
}
