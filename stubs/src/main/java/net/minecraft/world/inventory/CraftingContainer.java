// Stand-in for net.minecraft.world.inventory.CraftingContainer (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.inventory;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** A crafting grid's slots. */
public class CraftingContainer {
    private final int width, height;
    private final ItemStack[] items;

    /**
     * Unlike the game's interface, this stub is a plain class; slot changes notify no menu.
     */
    public CraftingContainer(int width, int height) {
        this.width = width;
        this.height = height;
        this.items = new ItemStack[width * height];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }

    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }
}
