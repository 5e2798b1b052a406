// Stand-in for net.minecraft.ChatFormatting (plain stand-in for the real host; only what catmod calls).
package net.minecraft;

/**
 * Only five of the real enum's formats, so ordinals differ.
 */
public enum ChatFormatting {
    DARK_GRAY('8', 0x555555),
    GRAY('7', 0xAAAAAA),
    RED('c', 0xFF5555),
    WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() {
        return color != null;
    }

    /** RGB of a colour format, null for a style format. */
    public Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
