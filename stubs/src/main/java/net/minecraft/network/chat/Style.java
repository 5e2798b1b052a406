// Stand-in for net.minecraft.network.chat.Style (plain stand-in for the real host; only what catmod calls).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** A colour plus the obfuscated flag: the formats the mod uses. */
public final class Style {
    public static final Style EMPTY = new Style(null, false);

    private final Integer color;
    private final boolean obfuscated;

    private Style(Integer color, boolean obfuscated) {
        this.color = color;
        this.obfuscated = obfuscated;
    }

    public Style applyFormat(ChatFormatting format) {
        return format.isColor() ? new Style(format.getColor(), obfuscated)
                : new Style(color, obfuscated || format == ChatFormatting.OBFUSCATED);
    }

    /** RGB, or null when unset. */
    public Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "none" : String.format("#%06X", color)) + (obfuscated ? ", obfuscated" : "") + "}";
    }
}
