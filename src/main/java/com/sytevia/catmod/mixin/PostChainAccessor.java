/*
 * Gives mixin-generated access to a post-processing chain's private list of passes through the
 * catmod$passes method.
 */
package com.sytevia.catmod.mixin;

import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PostChain.class)
public interface PostChainAccessor {
    @Accessor("passes")
    List<PostPass> catmod$passes();
}
