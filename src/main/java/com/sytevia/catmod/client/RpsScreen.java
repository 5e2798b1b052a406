package com.sytevia.catmod.client;

import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.house.Rps;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import org.lwjgl.glfw.GLFW;

/**
 * Rock-paper-scissors against the cat: the player's face and the cat side by side, the hands
 * cycling after a pick until the server settles the round. A loss runs a red stare before closing.
 * <p>
 * Sprites in /assets/catmod/textures/gui/rps with _his variants, 300x140.
 */
public class RpsScreen extends Screen {
	private static final ResourceLocation CAT = tex("cat");
	private static final ResourceLocation[] MINE = {tex("rock"), tex("paper"), tex("scissors")};
	private static final ResourceLocation[] HIS = {tex("rock_his"), tex("paper_his"), tex("scissors_his")};
	private static final int HAND_W = 300;
	private static final int HAND_H = 140;
	/**
	 * Hand block on the 960x720 canvas; every coordinate scales with a centered 4:3 stage.
	 */
	private static final int HAND_X = 340;
	/**
	 * Hand block origin; with the 300x140 size below it fills (340,350)-(640,490) on the canvas.
	 */
	private static final int HAND_Y = 350;
	/** How long each hand shows while cycling after a pick. */
	private static final long BEAT_MS = 100;
	/** The hand's region inside its sprite, used for the pick buttons. */
	private static final int ICON_U = 25;
	private static final int ICON_V = 15;
	private static final int ICON_W = 125;
	/**
	 * Sprite crop for the pick buttons; only this 125x110 area of each 300x140 hand sprite is
	 * shown.
	 */
	private static final int ICON_H = 110;

	/** On-screen cat block on the 960x720 canvas, (618,21)-(905,523). */
	private static final int CAT_W = 287;
	private static final int CAT_H = 502;
	private static final int CAT_X = 618;
	private static final int CAT_Y = 21;
	private static final String[] NAMES = {"rps.catmod.rock", "rps.catmod.paper", "rps.catmod.scissors"};

	private final long openedAt = Util.getMillis();
	private final RandomSource random = RandomSource.create();
	/**
	 * -1 until the player picks; a pick is final for the lifetime of the screen.
	 */
	private int chosen = -1;
	private long chosenAt;
	private long nextStatic;
	private boolean hitPlayed;
	private boolean ticksPlayed;
	private Hiss hiss;

	public RpsScreen() {
		super(Component.translatable("rps.catmod.title"));
	}

	private static ResourceLocation tex(String name) {
		return ResourceLocation.fromNamespaceAndPath("catmod", "textures/gui/rps/" + name + ".png");
	}

	@Override
	protected void init() {
		// init runs again on resize, so the intro beep and hiss start only on the first call.
		if (hiss == null) {
			play(CatSounds.RPS_BEEP.get(), 0.8f);
			minecraft.getSoundManager().play(hiss = new Hiss(CatSounds.RPS_NOISE.get()));
			// first static burst a few seconds after the intro
			nextStatic = openedAt + Rps.WHITE_MS + 3000 + random.nextInt(4000);
		}
	}

	/** Doesn't pause the game. */
	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public boolean shouldCloseOnEsc() {
		return false;
	}

	@Override
	public void removed() {
		if (hiss != null) {
			// Lets the hiss fade out instead of stopping on close, and clears the red stare so it
			// doesn't outlive the screen.
			hiss.done = true;
		}
		VhsEffect.screenStare = 0;
	}

	/** Time since the reveal, 3 s after our pick once the server has answered, or MIN before that. */
	private long sinceSettle() {
		if (chosen < 0 || Rps.Client.you < 0) {
			return Long.MIN_VALUE;
		}
		// The reveal comes three seconds after the pick, however fast the server answered; before
		// both the pick and the answer it returns Long.MIN_VALUE, so every `s >= n` test fails.
		return Util.getMillis() - chosenAt - Rps.SHUFFLE_MS;
	}

	private boolean settled() {
		return sinceSettle() >= 0;
	}

	private boolean lost() {
		return settled() && Rps.Client.outcome < 0;
	}

	@Override
	public void tick() {
		long now = Util.getMillis();
		long s = sinceSettle();
		// The hit sound plays once, on the first tick after the reveal.
		if (s >= 0 && !hitPlayed) {
			hitPlayed = true;
			play(CatSounds.RPS_HIT.get(), 0.9f);
		}
		if (!settled() && now > nextStatic && now - openedAt > Rps.WHITE_MS) {
			// a static burst every five to ten seconds until the round settles
			play(CatSounds.RPS_STATIC.get(), 0.35f);
			nextStatic = now + 5000 + random.nextInt(5000);
		}
		// the red stare after a loss, with its ticking
		boolean burn = lost() && s >= 6600 && s < 7850;
		// A loss turns the red stare on from 6.6 s to 7.85 s after the reveal; it is reset to 0 on
		// every other tick.
		VhsEffect.screenStare = burn ? 1 : 0;
		if (burn && !ticksPlayed) {
			ticksPlayed = true;
			play(CatSounds.RPS_TICKS.get(), 0.9f);
		}
		if (lost() && s >= 7850) {
			// The hiss starts fading at the end of the stare; the screen closes 2.5 s later, at
			// 10.35 s.
			hiss.done = true;
		}
		// a win closes shortly after the reveal, a loss runs its longer closer first
		long end = Rps.Client.outcome < 0 ? 10350 : 2100;
		if (s >= end) {
			onClose();
		}
	}

	@Override
	public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		// opaque backdrop, near-black after a loss
		g.fill(0, 0, width, height, lost() ? 0xFF050308 : 0xFFFDFDFD);
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		super.render(g, mouseX, mouseY, partialTick);
		long now = Util.getMillis();

		// Nothing is drawn for the first 1.4 s of the intro.
		if (now - openedAt < Rps.WHITE_MS) {
			return;
		}
		long s = sinceSettle();
		// After the stare only the dark backdrop remains until the screen closes.
		if (lost() && s >= 7850) {
			return;
		}
		// Fixed 4:3 stage; everything below is a fraction of the stage, not the screen, so
		// nothing overflows on wide monitors.
		int box = height * 4 / 3;
		int left = (width - box) / 2;
		// the player's face on the left of the stage
		int hpx = height * 25 / 100;
		int headX = left + box * 215 / 960 - hpx / 2;
		int headY = height * 61 / 100 - hpx / 2;
		if (minecraft.player != null) {
			PlayerFaceRenderer.draw(g, minecraft.player.getSkin(), headX, headY, hpx);
		}
		// the cat on the right of the stage
		int catW = box * CAT_W / 960;
		int catH = height * CAT_H / 720;
		int catX = left + box * CAT_X / 960;
		int catY = height * CAT_Y / 720;
		g.blit(CAT, catX, catY, catW, catH, 0, 0, CAT_W, CAT_H, CAT_W, CAT_H);

		// Before a pick both hands show scissors; after it they cycle rock, paper, scissors every
		// 100 ms until the reveal.
		int beat = chosen < 0 ? 2 : (int) ((now - chosenAt) / BEAT_MS % 3);
		// After the reveal the hands show the server's picks, which are used directly as indices
		// into MINE and HIS.
		int mine = settled() ? Rps.Client.you : beat;
		int his = settled() ? Rps.Client.cat : beat;
		int hx = left + box * HAND_X / 960;
		int hy = height * HAND_Y / 720;
		int hw = box * HAND_W / 960;
		int hh = height * HAND_H / 720;
		if (lost()) {
			// The player's hand is tinted red after a loss; the color is reset before the cat's
			// hand is drawn.
			g.setColor(1f, 0.1f, 0.08f, 1f);
		}
		g.blit(MINE[mine], hx, hy, hw, hh, 0, 0, HAND_W, HAND_H, HAND_W, HAND_H);
		g.setColor(1f, 1f, 1f, 1f);
		g.blit(HIS[his], hx, hy, hw, hh, 0, 0, HAND_W, HAND_H, HAND_W, HAND_H);

		if (chosen < 0) {
			for (int i = 0; i < 3; i++) {
				int[] r = iconRect(i);
				boolean hover = mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3];
				g.fill(r[0] - 1, r[1] - 1, r[0] + r[2] + 1, r[1] + r[3] + 1, hover ? 0xFF2A2AD0 : 0xFFB8B8C8);
				g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], hover ? 0xFFEDEDFF : 0xFFF7F7F7);
				int pad = r[2] / 10;
				int w = r[2] - pad * 2;
				int ih = w * ICON_H / ICON_W;
				g.blit(MINE[i], r[0] + pad, r[1] + (r[3] - ih) / 2, w, ih, ICON_U, ICON_V, ICON_W, ICON_H, HAND_W, HAND_H);
				g.drawCenteredString(font, Component.literal(String.valueOf(i + 1)), r[0] + 6, r[1] + 3, 0xFF8A8A9A);
			}
		}

	}

	private int[] iconRect(int i) {
		// Buttons are a ninth of the screen height, at least 36 wide, in a 4:3 shape; three
		// buttons with gaps of a third of a width, centered 10 pixels above the bottom.
		int w = Math.max(36, height / 9);
		int h = w * 3 / 4;
		int gap = w / 3;
		int x0 = width / 2 - (w * 3 + gap * 2) / 2;
		return new int[]{x0 + i * (w + gap), height - h - 10, w, h};
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (chosen < 0) {
			for (int i = 0; i < 3; i++) {
				int[] r = iconRect(i);
				if (mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3]) {
					choose(i);
					return true;
				}
			}
		}
		// Every click is consumed, so clicks never pass through to the widgets below.
		return true;
	}

	private void choose(int i) {
		// no picks during the opening intro
		if (chosen >= 0 || Util.getMillis() - openedAt < Rps.WHITE_MS) {
			return;
		}
		chosen = i;
		chosenAt = Util.getMillis();
		Rps.Client.choose(i);
	}

	private void play(SoundEvent sound, float volume) {
		minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, 1f, volume));
	}

	@Override
	public boolean keyPressed(int key, int scan, int mods) {
		// keyboard as well as mouse, one to three
		if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_3) {
			choose(key - GLFW.GLFW_KEY_1);
			return true;
		}
		return super.keyPressed(key, scan, mods);
	}

	/** Looping static that fades out instead of cutting off. */
	private static class Hiss extends AbstractTickableSoundInstance {
		boolean done;

		Hiss(SoundEvent sound) {
			// The MASTER source with no attenuation, relative to the listener, plays at the same
			// level wherever the player stands.
			super(sound, SoundSource.MASTER, RandomSource.create());
			looping = true;
			delay = 0;
			relative = true;
			attenuation = SoundInstance.Attenuation.NONE;
			volume = 0.9f;
		}

		@Override
		public void tick() {
			if (done) {
				// Fades from 0.9 over six ticks, about 0.3 s, then stops.
				volume -= 0.15f;
				if (volume <= 0) {
					stop();
				}
			}
		}
	}

}
