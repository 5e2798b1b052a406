// Stand-in for net.minecraft.network.chat.MutableComponent (plain stand-in for the real host; only what catmod calls).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;

/** Literal text or a translation key with arguments, a style, and appended siblings. */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public String standinKey() {
        return key;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    /** This part's own text, without siblings. */
    public String standinOwnText() {
        return text != null ? text : format(Language.getInstance().getOrDefault(key), args);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(standinOwnText());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** Fills %s, %d and %1$s style slots; %% is a percent sign. */
    static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            int index = -1;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                j++;
            } else {
                j = i + 1;
            }
            // The game's translatable text accepts only %s and %%, and any other conversion, %d
            // included, leaves its whole pattern unfilled; here %d fills like %s and other letters
            // are copied through.
            char conv = pattern.charAt(j);
            if (conv == '%') {
                out.append('%');
            } else if (conv == 's' || conv == 'd') {
                int at = index >= 0 ? index : next++;
                // A slot past the last argument gives empty text here, whereas the game shows the
                // whole pattern unfilled.
                out.append(at < args.length ? argText(args[at]) : "");
            } else {
                out.append(pattern, i, j + 1);
            }
            i = j;
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return getString();
    }
}
