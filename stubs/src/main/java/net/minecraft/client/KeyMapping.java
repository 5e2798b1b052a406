// Stand-in for Minecraft's key mapping (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

/** A named key: held state and a count of presses not yet consumed. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
        ALL.put(name, this);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keysym, int scancode) {
        return type == InputConstants.Type.KEYSYM ? keysym == key : scancode == key;
    }

    public int standinKey() {
        return key;
    }

    /** The key's label: the letter or digit itself, else its code. */
    public Component getTranslatedKeyMessage() {
        // Other keys show as "key" plus the code; the real mapping shows the translated key name.
        boolean printable = (key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9');
        return Component.literal(printable ? String.valueOf((char) key) : "key " + key);
    }

    /** One press of the key (down and up again), as the keyboard handler records it. */
    public void standinClick() {
        clickCount++;
    }

    public static KeyMapping standinByName(String name) {
        return ALL.get(name);
    }

    public static Map<String, KeyMapping> standinAll() {
        return ALL;
    }
}
