// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** An open menu; the stand-in keeps only the stack on the cursor. */
public abstract class AbstractContainerMenu {
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }
}
