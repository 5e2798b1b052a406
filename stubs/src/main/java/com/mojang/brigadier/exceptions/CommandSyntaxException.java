// Stand-in for Brigadier's CommandSyntaxException (plain stand-in for the real host; only what catmod calls).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
