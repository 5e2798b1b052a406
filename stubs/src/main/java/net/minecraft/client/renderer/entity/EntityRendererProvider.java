// Stand-in for Minecraft's entity renderer factory (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built with. */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final TextureManager textures;
        private final ResourceManager resources;

        public Context(EntityRenderDispatcher dispatcher, TextureManager textures, ResourceManager resources) {
            this.dispatcher = dispatcher;
            this.textures = textures;
            this.resources = resources;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return dispatcher;
        }

        public TextureManager getTextureManager() {
            return textures;
        }

        public ResourceManager getResourceManager() {
            return resources;
        }
    }
}
