// Stand-in for Minecraft's render type (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A render type: its kind and texture; one instance per pair, so it can key the buffers. */
public class RenderType {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return CACHE.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture));
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return of("entity_translucent", texture);
    }

    /** The type a particle render type's quads go into, per sprite. */
    public static RenderType standinParticle(String particleRenderType, ResourceLocation sprite) {
        return of("particle " + particleRenderType, sprite);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
