// Stand-in for NeoForge's physical side marker (plain stand-in for the real host; only what catmod calls).
package net.neoforged.api.distmarker;

/** The physical side: a game client or a dedicated server. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
