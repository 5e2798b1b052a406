// Stand-in for Minecraft's atlas sprite (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A named sprite of the particle atlas. */
public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation standinName() {
        return name;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
