// Stand-in for Minecraft's font (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Text measuring with the default font's glyph advances (5 px glyph + 1 px gap for most letters). */
public class Font {
    public final int lineHeight = 9;

    /** Advance of one character in GUI pixels. */
    public int charWidth(char c) {
        switch (c) {
            case 'i': case '!': case '.': case ',': case ':': case ';': case '|': case '\'':
                return 2;
            case 'l': case '`':
                return 3;
            case 'I': case 't': case '[': case ']': case ' ':
                return 4;
            case 'f': case 'k': case '<': case '>': case '{': case '}': case '(': case ')': case '*': case '"':
                return 5;
            case '@': case '~':
                return 7;
            default:
                return 6;
        }
    }

    public int width(String text) {
        int w = 0;
        // Section-sign format codes are measured here; the real font skips them.
        for (int i = 0; i < text.length(); i++) w += charWidth(text.charAt(i));
        return w;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.standinText());
    }

    /** The longest start of the text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += charWidth(text.charAt(i));
            if (w > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    /** Word-wraps the text into lines no wider than maxWidth (a word too long alone is cut). */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
                line.setLength(0);
                String rest = word;
                while (width(rest) > maxWidth && !rest.isEmpty()) {
                    String head = plainSubstrByWidth(rest, maxWidth);
                    if (head.isEmpty()) head = rest.substring(0, 1);
                    lines.add(FormattedCharSequence.forward(head, text.getStyle()));
                    rest = rest.substring(head.length());
                }
                line.append(rest);
            }
            // Each line gets only the root style, so styled parts lose their own, unlike the real
            // splitter.
            lines.add(FormattedCharSequence.forward(line.toString(), text.getStyle()));
        }
        return lines;
    }
}
