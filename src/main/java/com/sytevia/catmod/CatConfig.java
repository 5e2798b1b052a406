package com.sytevia.catmod;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-side preferences, registered as the mod's CLIENT config. */
public final class CatConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue VHS = BUILDER
            .comment("The VHS tape filter over the game (also switchable from the title screen).")
            .define("vhsFilter", true);

    public static final ModConfigSpec SPEC = BUILDER.build();

    // Defaults to on until the config has been loaded.
    public static boolean vhs() {
        // Reads true until the spec is loaded so the filter shows from the first frame.
        return !SPEC.isLoaded() || VHS.get();
    }

    public static void setVhs(boolean on) {
        // Writes before load are dropped, so a title-screen toggle made too early is lost.
        if (!SPEC.isLoaded()) return; // config not loaded yet
        VHS.set(on);
        SPEC.save();
    }

    private CatConfig() {}
}
