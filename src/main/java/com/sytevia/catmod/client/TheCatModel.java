/*
 * Supplies GeckoLib with the cat entity's geometry, animation and texture, choosing one of five
 * textures from the entity's face index on each lookup. After the animation pose is set, a mouth
 * censor is applied on top of it. A client event registers a GeoEntityRenderer built on this
 * model, which shifts the model sideways after its rotations are applied.
 */
package com.sytevia.catmod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.entity.TheCat;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

@EventBusSubscriber(modid = "catmod", value = Dist.CLIENT)
public class TheCatModel extends GeoModel<TheCat> {
	private static final ResourceLocation MODEL = rl("geo/the_cat.geo.json");
	private static final ResourceLocation ANIMATION = rl("animations/the_cat.animation.json");

	/** Index 0 is the base texture, 1..4 the face variants, picked by {@link TheCat#face()}. */
	static final ResourceLocation[] FACES = {
			rl("textures/entity/the_cat/base.png"),
			rl("textures/entity/the_cat/face1.png"),
			rl("textures/entity/the_cat/face2.png"),
			rl("textures/entity/the_cat/face3.png"),
			rl("textures/entity/the_cat/face4.png")
	};

	static ResourceLocation rl(String path) {
		return ResourceLocation.fromNamespaceAndPath("catmod", path);
	}

	@Override
	public ResourceLocation getModelResource(TheCat cat) {
		return MODEL;
	}

	@Override
	public ResourceLocation getTextureResource(TheCat cat) {
		// face() must return 0 to 4; any other value indexes outside FACES and throws.
		return FACES[cat.face()];
	}

	@Override
	public ResourceLocation getAnimationResource(TheCat cat) {
		return ANIMATION;
	}

	/** Applies the mouth censor on top of the running animation. */
	@Override
	public void setCustomAnimations(
			TheCat cat, long instanceId, AnimationState<TheCat> state
	) {
		// The superclass runs first, so the censor works on the already animated bones and is not
		// overwritten by them.
		super.setCustomAnimations(cat, instanceId, state);
		MouthCensor.apply(this, cat, cat.censored());
	}

	@SubscribeEvent
	static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(CatMod.THE_CAT.get(), ctx ->
				new GeoEntityRenderer<TheCat>(ctx, new TheCatModel()) {
			@Override
			protected void applyRotations(
					TheCat cat, PoseStack stack, float age, float yaw, float ptt, float scale
			) {
				// The translation follows the rotations, so the offset lies in the entity's
				// rotated frame and turns with its facing.
				super.applyRotations(cat, stack, age, yaw, ptt, scale);
				// shift the model sideways
				stack.translate(3.9375f, 0, 0);
			}
		});
	}
}
