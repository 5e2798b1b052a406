// Stand-in for net.minecraft.world.level.block.entity.BaseContainerBlockEntity (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity with 27 item slots; empty slots hold an empty stack. */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    public static final int SIZE = 27;

    private final ItemStack[] items = new ItemStack[SIZE];
    /** How many are looking in (the lid is open while above zero); set by block events. */
    private int openers;

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public ItemStack getItem(int slot) {
        ItemStack stack = items[slot];
        // Each call on an empty slot makes a new stack; real containers return the shared
        // ItemStack.EMPTY.
        return stack != null ? stack : new ItemStack(Items.AIR);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    @Override
    public void clearContent() {
        java.util.Arrays.fill(items, null);
    }

    /** Block event 1 sets the number of viewers; true when the event was understood. */
    public boolean standinTriggerEvent(int type, int data) {
        if (type != 1) return false;
        openers = data;
        return true;
    }
}
