// Stand-in for net.minecraft.util.RandomSource (plain stand-in for the real host; only what catmod calls).
package net.minecraft.util;

import java.util.Random;

/** A seeded java.util.Random behind the game's random interface. */
public interface RandomSource {
    /** Seeds come from one fixed sequence, so a piped run repeats. */
    static RandomSource create() {
        synchronized (Seeds.NEXT) {
            return create(Seeds.NEXT.nextLong());
        }
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
            @Override public boolean nextBoolean() { return random.nextBoolean(); }
            @Override public double nextGaussian() { return random.nextGaussian(); }
        };
    }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();

    double nextGaussian();

    final class Seeds {
        private static final Random NEXT = new Random(20240808L);

        private Seeds() {}
    }
}
