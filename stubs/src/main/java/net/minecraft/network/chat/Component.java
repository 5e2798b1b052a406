// Stand-in for net.minecraft.network.chat.Component (plain stand-in for the real host; only what catmod calls).
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The plain text, translations resolved. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
