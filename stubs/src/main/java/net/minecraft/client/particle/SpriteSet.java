// Stand-in for Minecraft's particle sprite set (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** The frame for this point of a life: age 0 gives the first, age == lifetime the last. */
    TextureAtlasSprite get(int age, int lifetime);

    TextureAtlasSprite get(RandomSource random);
}
