// Stand-in for net.minecraft.data.worldgen.features.TreeFeatures (plain stand-in for the real host; only what catmod calls).
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** Keys of the tree features (the stand-in's feature registry is empty). */
public final class TreeFeatures {
    public static final ResourceKey<ConfiguredFeature<?, ?>> OAK =
            ResourceKey.create(Registries.CONFIGURED_FEATURE, ResourceLocation.withDefaultNamespace("oak"));

    private TreeFeatures() {}
}
