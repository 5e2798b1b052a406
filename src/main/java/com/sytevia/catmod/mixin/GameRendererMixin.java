package com.sytevia.catmod.mixin;

import com.sytevia.catmod.client.BlueprintRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets the crosshair target blueprint ghost blocks while a block item is held. */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Shadow
    @Final
    Minecraft minecraft;

    /**
     * Runs after vanilla picking has set minecraft.hitResult, so the ghost can be compared against
     * it and overwrite it.
     */
    @Inject(method = "pick(F)V", at = @At("TAIL"))
    private void catmod$pickBlueprintGhost(float partialTicks, CallbackInfo ci) {
        Player player = minecraft.player;
        if (player == null) {
            return;
        }

        // Only a held block item can place into a ghost, so other items keep the vanilla target
        // untouched.
        if (!(player.getMainHandItem().getItem() instanceof BlockItem)) {
            return;
        }

        Vec3 eye = player.getEyePosition(partialTicks);
        double reach = player.blockInteractionRange();

        // The vanilla hit's own distance, so we only replace it when the ghost is nearer.
        HitResult current = minecraft.hitResult;
        // A miss counts as full reach, so any ghost inside reach wins over a miss.
        double currentDist = current != null && current.getType() != HitResult.Type.MISS
                ? current.getLocation().distanceTo(eye)
                : reach;

        // The ray spans exactly the player's block reach from the eye, matching vanilla's block
        // range.
        BlockHitResult ghost = BlueprintRenderer.pickGhost(eye, eye.add(player.getViewVector(partialTicks).scale(reach)));
        if (ghost != null && ghost.getLocation().distanceTo(eye) < currentDist) {
            minecraft.hitResult = ghost;
            // The ghost block is the target now, not any entity.
            minecraft.crosshairPickEntity = null;
        }
    }
}
