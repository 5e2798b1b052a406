// Stand-in for Minecraft's option value (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client;

/** One option: its key and current value. */
public final class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T initial) {
        this.key = key;
        this.value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        // Stored unchecked; the real option validates.
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
