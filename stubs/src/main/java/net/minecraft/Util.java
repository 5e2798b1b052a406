// Stand-in for net.minecraft.Util (plain stand-in for the real host; only what catmod calls).
package net.minecraft;

import net.minecraft.util.RandomSource;

import java.util.List;

// NEEDS: D — the server/launcher calls Util.standinAdvanceMillis(50) once per tick.
public final class Util {
    /** The stand-in's clock: it moves only when the host advances it (50 ms a tick). */
    private static long millis;

    private Util() {}

    /**
     * Real Util reads System.nanoTime; this never does.
     */
    public static long getMillis() {
        return millis;
    }

    public static void standinAdvanceMillis(long ms) {
        millis += ms;
    }

    /** Fisher-Yates with the given source, as the real one does. */
    public static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size(); i > 1; i--) {
            int j = random.nextInt(i);
            list.set(i - 1, list.set(j, list.get(i - 1)));
        }
    }
}
