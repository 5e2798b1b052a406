// Stand-in for Minecraft's entity render dispatcher (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Builds one renderer per registered entity type and draws entities through it. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final TextureManager textures;
    private final ResourceManager resources;

    public EntityRenderDispatcher(TextureManager textures, ResourceManager resources) {
        this.textures = textures;
        this.resources = resources;
    }

    /** (Re)builds the renderers from the registered factories, as a resource reload does. */
    public void standinBuildRenderers() {
        renderers.clear();
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(this, textures, resources);
        EntityRenderers.providers().forEach((type, provider) -> renderers.put(type, provider.create(ctx)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Draws the entity at (x, y, z) relative to the pose; types without a renderer draw nothing. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        poseStack.pushPose();
        // Unlike Minecraft, no render offset is added and no fire, shadow or hitbox follows the
        // entity.
        poseStack.translate(x, y, z);
        renderer.render(entity, rotationYaw, partialTicks, poseStack, buffers, packedLight);
        poseStack.popPose();
    }
}
