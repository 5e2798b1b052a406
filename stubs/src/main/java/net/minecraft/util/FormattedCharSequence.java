// Stand-in for net.minecraft.util.FormattedCharSequence (plain stand-in for the real host; only what catmod calls).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** One laid-out line of text; the stand-in keeps its characters and style. */
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    String standinText();

    Style standinStyle();

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override public String standinText() { return text; }
            @Override public Style standinStyle() { return style; }
            @Override public String toString() { return text; }
        };
    }
}
