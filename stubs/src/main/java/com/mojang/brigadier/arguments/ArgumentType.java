// Stand-in for Brigadier's ArgumentType (plain stand-in for the real host; only what catmod calls).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one word of the typed line. */
    T parse(String word) throws CommandSyntaxException;
}
