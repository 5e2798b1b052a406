// Stand-in for NeoForge's TriState (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.common.util;

/** Yes, no, or leave it to the default behaviour. */
public enum TriState {
    TRUE, DEFAULT, FALSE;
}
