// Stand-in for net.minecraft.world.Container (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered item slots. */
public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void clearContent();
}
