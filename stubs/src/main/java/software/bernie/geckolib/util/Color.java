// Stand-in for GeckoLib's Color (plain stand-in for the real host; only what catmod calls).
package software.bernie.geckolib.util;

/** An ARGB colour the renderer tints with. */
public class Color {
    public static final Color WHITE = new Color(0xFFFFFFFF);

    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    public int argbInt() {
        return argb;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public String toString() {
        return String.format("#%08X", argb);
    }
}
