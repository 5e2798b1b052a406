// Stand-in for Minecraft's player skin (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture) {
}
