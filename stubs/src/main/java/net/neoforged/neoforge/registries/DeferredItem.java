// Stand-in for NeoForge's DeferredItem (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** A DeferredHolder for an item. */
public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> {
    protected DeferredItem(ResourceKey<?> registryKey, ResourceLocation id) {
        super(registryKey, id);
    }
}
