/*
 * Registers client-side factories for four of the mod's particle types, each building a small
 * TextureSheetParticle subclass around the sprite set the event supplies. A shared abstract base
 * keeps that sprite set, a random phase that offsets each particle's oscillations, a color tint
 * helper and an end-of-life alpha fade, and draws translucently. Sparkle, Confetti and Puff take
 * the spawn deltas as velocity and let the superclass tick move them, then adjust size, sprite and
 * alpha. Swirl instead reads the three deltas as radius, rise and start angle, and places itself
 * on a shrinking circle each tick without calling the superclass tick.
 */
package com.sytevia.catmod.client;

import com.sytevia.catmod.CatParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public class CatParticleProviders {

    /**
     * RGB triples in the 0 to 1 range, passed to setColor by tint as red, green, blue.
     */
    private static final float[] RED = {0.92f, 0.08f, 0.12f};
    private static final float[] WHITE = {1.0f, 1.0f, 1.0f};
    private static final float[] BLUE = {0.35f, 0.65f, 1.0f};

    @SubscribeEvent
    static void register(RegisterParticleProvidersEvent event) {
        // Each factory ignores the options argument t and hands the sprite set s captured at
        // registration to the constructor.
        event.registerSpriteSet(CatParticles.SPARKLE.get(), s -> (t, level, x, y, z, dx, dy, dz) -> new Sparkle(level, x, y, z, dx, dy, dz, s));
        // For Swirl the three delta arguments are not a velocity: the constructor takes them as
        // radius, rise per tick and starting angle in radians.
        event.registerSpriteSet(CatParticles.SWIRL.get(), s -> (t, level, x, y, z, dx, dy, dz) -> new Swirl(level, x, y, z, dx, dy, dz, s));
        event.registerSpriteSet(CatParticles.CONFETTI.get(), s -> (t, level, x, y, z, dx, dy, dz) -> new Confetti(level, x, y, z, dx, dy, dz, s));
        event.registerSpriteSet(CatParticles.PUFF.get(), s -> (t, level, x, y, z, dx, dy, dz) -> new Puff(level, x, y, z, dx, dy, dz, s));
    }

    private abstract static class Base extends TextureSheetParticle {
        protected final SpriteSet sprites;
        /** Randomized once so particles don't animate in sync. */
        protected final float phase = this.random.nextFloat() * (float) (Math.PI * 2);

        Base(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
            super(level, x, y, z);
            this.sprites = sprites;
        }

        /**
         * Needs an array of at least three components.
         */
        void tint(float[] c) { this.setColor(c[0], c[1], c[2]); }

        /** Solid for the first `from` of life, then (within the remainder fraction) fades to 0. */
        float fade(float from) {
            // Life fraction, from 0 at spawn to 1 at lifetime; with from = 0.6 and lifetime 20,
            // age 16 gives f = 0.8 and 1 - 0.2 / 0.4 = 0.5, and age 20 gives 0; from must stay
            // below 1 or the divisor is zero.
            float f = (float) this.age / this.lifetime;
            if (f < from) return 1f;
            return Math.max(0f, 1f - (f - from) / (1f - from));
        }

        /**
         * The translucent sheet lets the alpha from fade show.
         */
        @Override public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }
    }

    /** Drifts outward and twinkles. */
    static class Sparkle extends Base {
        private final float size;

        Sparkle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
            super(level, x, y, z, sprites);
            this.xd = dx; this.yd = dy; this.zd = dz;
            // Velocity is multiplied by 0.86 each tick, so the outward drift slows quickly.
            this.friction = 0.86f;
            this.gravity = 0.0f;
            this.hasPhysics = false;
            // Lifetime is 18 to 31 ticks, and base size is from 0.14 up to just under 0.26.
            this.lifetime = 18 + this.random.nextInt(14);
            this.size = 0.14f + this.random.nextFloat() * 0.12f;

            tint(this.random.nextBoolean() ? RED : WHITE);
            // Runs once here so the first rendered frame already has its sprite, size and alpha.
            twinkle();
        }

        private void twinkle() {
            // tw swings between 0 and 1; round(tw * 3) picks frame 0 to 3, and quadSize ranges
            // from 0.55 to 1.15 times the base size.
            float tw = 0.5f + 0.5f * Mth.sin(this.age * 0.8f + this.phase);
            this.setSprite(this.sprites.get(Math.round(tw * 3), 3));
            this.quadSize = this.size * (0.55f + 0.6f * tw);
            this.alpha = fade(0.6f);
        }

        @Override
        public void tick() {
            super.tick();
            twinkle();
        }

        /**
         * Full block and sky light, so the particle renders at full brightness in the dark.
         */
        @Override protected int getLightColor(float a) { return 0xF000F0; }
    }

    /**
     * Circles inward around a fixed center while rising.
     * Position is set, not integrated.
     */
    static class Swirl extends Base {
        /**
         * The circle's center stays at the spawn x and z; y is not fixed, and place adds rise to
         * the current y on every call.
         */
        private final double cx, cz, rise;
        private double radius;
        private double angle;

        Swirl(ClientLevel level, double x, double y, double z,
              double radius, double rise, double angle, SpriteSet sprites) {
            super(level, x, y, z, sprites);
            this.cx = x; this.cz = z;
            this.radius = radius; this.rise = rise; this.angle = angle;
            this.hasPhysics = false;
            this.lifetime = 16;
            this.quadSize = 0.16f;

            // The quarter-turn holding the start angle picks the color: angles in [0, π/2) give
            // red, [π/2, π) give white; a negative angle such as -0.1 floors to -1, floorMod gives
            // 1, so white.
            tint(Math.floorMod((int) Math.floor(angle / (Math.PI / 2)), 2) == 0 ? RED : WHITE);
            this.setSprite(this.sprites.get(2, 3));
            place();
            this.xo = this.x; this.zo = this.z; // no lerp smear from a stale previous position
        }

        private void place() {
            this.setPos(cx + Math.cos(angle) * radius, y + rise, cz + Math.sin(angle) * radius);
        }

        @Override
        public void tick() {
            // Deliberately NOT super.tick(): the position is placed directly each tick.
            this.xo = x; this.yo = y; this.zo = z;
            // The age check uses the value before the increment, so the particle is moved on ticks
            // taking age from 1 to 16 and removed on the next one.
            if (this.age++ >= this.lifetime) { this.remove(); return; }

            // At 0.95 per tick the radius is about 0.44 of its start after all 16 ticks, so the
            // path spirals inward.
            angle += 0.35;              // ~20deg a tick
            radius *= 0.95;
            place();
            // Blink between two sprite frames every four ticks.
            this.setSprite(this.sprites.get((this.age % 8 < 4) ? 2 : 1, 3));
            this.alpha = fade(0.5f);
        }

        @Override protected int getLightColor(float a) { return 0xF000F0; }
    }

    /** Falls with a spin, flickering while it falls. */
    static class Confetti extends Base {
        private final float size;
        private float spin;

        Confetti(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
            super(level, x, y, z, sprites);
            this.xd = dx; this.yd = dy; this.zd = dz;
            // Lifetime 50 to 79 ticks, base size 0.08 to 0.12, and spin between -0.25 and 0.25
            // radians per tick.
            this.gravity = 0.35f;
            this.friction = 0.93f;
            this.lifetime = 50 + this.random.nextInt(30);
            this.size = 0.08f + this.random.nextFloat() * 0.04f;
            this.spin = (this.random.nextFloat() - 0.5f) * 0.5f;
            this.roll = this.random.nextFloat() * (float) (Math.PI * 2);
            // Matching oRoll keeps the first frame from interpolating from a zero roll.
            this.oRoll = this.roll;

            float pick = this.random.nextFloat();
            // Roughly 45 percent red, 40 percent white, 15 percent blue.
            tint(pick < 0.45f ? RED : pick < 0.85f ? WHITE : BLUE);

            // A random frame kept for the whole life.
            pickSprite(sprites);
            this.quadSize = size;
        }

        @Override
        public void tick() {
            // Stores last tick's roll so rendering can interpolate between it and the new roll.
            this.oRoll = this.roll;
            super.tick();
            if (this.onGround) {
                this.spin = 0f;
            } else {
                // A little sideways drift while airborne.
                this.xd += Mth.sin(this.age * 0.3f + this.phase) * 0.004;
                this.zd += Mth.cos(this.age * 0.27f + this.phase) * 0.004;
            }
            this.roll += this.spin;
            // Size flutters between 0.3 and 1.0 of base size, like a flake turning edge-on.
            this.quadSize = size * (0.3f + 0.7f * Math.abs(Mth.cos(this.age * 0.35f + this.phase)));
            this.alpha = fade(0.8f);
        }
    }

    /** Short-lived puff that rises and swells. */
    static class Puff extends Base {
        private final float size;

        Puff(ClientLevel level, double x, double y, double z, double dx, double dy, double dz, SpriteSet sprites) {
            super(level, x, y, z, sprites);
            this.xd = dx; this.yd = dy; this.zd = dz;
            this.friction = 0.82f;
            // Negative gravity: drifts upward like smoke.
            this.gravity = -0.03f;
            this.hasPhysics = false;
            // Lifetime 14 to 20 ticks; base size 0.35 to 0.6, starting at half of it.
            this.lifetime = 14 + this.random.nextInt(7);
            this.size = 0.35f + this.random.nextFloat() * 0.25f;

            setSpriteFromAge(sprites);
            this.quadSize = size * 0.5f;
        }

        @Override
        public void tick() {
            super.tick();
            // super.tick() may have removed it at the end of its life; stop before touching the sprite.
            if (this.removed) return;
            setSpriteFromAge(sprites);
            // At f = 0.5 growth is 1 - 0.25 = 0.75, giving 1.1 times base size; at f = 1 it
            // reaches 1.3 times.
            float f = (float) this.age / this.lifetime;
            // Eased growth: fast at first, slowing toward the end.
            this.quadSize = size * (0.5f + 0.8f * (1f - (1f - f) * (1f - f)));
            this.alpha = fade(0.7f);
        }

        @Override protected int getLightColor(float a) { return 0xF000F0; }
    }
}
