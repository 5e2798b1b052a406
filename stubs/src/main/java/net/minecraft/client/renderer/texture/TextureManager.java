// Stand-in for Minecraft's texture manager (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Textures by location; registering keeps them so a location always maps to the same id. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    /**
     * A replaced texture is not closed here, unlike Minecraft.
     */
    public void register(ResourceLocation location, AbstractTexture texture) {
        byPath.put(location, texture);
    }
}
