package com.sytevia.catmod.client;

import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * The mouth censor: while censored, one of the three Censor bones is shown and the
 * others hidden. The pick changes every two ticks and never repeats back to back;
 * when not censored all three are hidden.
 */
final class MouthCensor {
    static void apply(GeoModel<?> model, Entity cat, boolean censored) {
        // Tick/2 makes the pick hold for two ticks; adding 7 each step is +1 mod 3, so consecutive
        // picks always differ, and the id offsets cats from each other.
        int shown = censored ? Math.floorMod(cat.tickCount / 2 * 7 + cat.getId(), 3) : -1;
        for (int i = 0; i < 3; i++) {
            GeoBone bone = model.getAnimationProcessor().getBone("Censor" + i);
            // A pick of -1 matches no index, hiding all three.
            if (bone != null) bone.setHidden(i != shown);
        }
    }

    private MouthCensor() {}
}
