// Stand-in for net.minecraft.world.entity.player.Inventory (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/** 36 main slots (0-8 the hotbar), 4 armor slots and the offhand, plus the selected hotbar slot. */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    public final ItemStack[] armor = new ItemStack[4];
    public final ItemStack[] offhand = new ItemStack[1];
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
        Arrays.fill(armor, ItemStack.EMPTY);
        Arrays.fill(offhand, ItemStack.EMPTY);
    }

    public ItemStack getSelected() { return items[selected]; }

    /** Main slots 0-35, armor 36-39, offhand 40. */
    public int getContainerSize() { return items.length + armor.length + offhand.length; }

    /**
     * A slot past 40 throws here, whereas Minecraft gives an empty stack.
     */
    public ItemStack getItem(int slot) {
        if (slot < items.length) return items[slot];
        slot -= items.length;
        if (slot < armor.length) return armor[slot];
        return offhand[slot - armor.length];
    }

    public void setItem(int slot, ItemStack stack) {
        // A slot past 40 throws here, whereas Minecraft ignores it.
        if (slot < items.length) items[slot] = stack;
        else if (slot - items.length < armor.length) armor[slot - items.length] = stack;
        else offhand[slot - items.length - armor.length] = stack;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.length; i++) if (items[i].isEmpty()) return i;
        return -1;
    }

    /**
     * Puts the stack in: first onto matching stacks with room (selected slot, offhand, then the
     * rest), then into free slots. The stack shrinks by what went in; true if all of it did.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isStackable()) {
            mergeInto(items, selected, stack);
            mergeInto(offhand, 0, stack);
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) mergeInto(items, i, stack);
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) break;
            items[free] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
        }
        return stack.isEmpty();
    }

    private static void mergeInto(ItemStack[] slots, int i, ItemStack stack) {
        ItemStack there = slots[i];
        if (stack.isEmpty() || there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) return;
        int room = there.getMaxStackSize() - there.getCount();
        int moved = Math.min(room, stack.getCount());
        if (moved <= 0) return;
        there.grow(moved);
        stack.shrink(moved);
    }

    public boolean hasAnyMatching(Predicate<ItemStack> test) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (!s.isEmpty() && test.test(s)) return true;
        }
        return false;
    }

    /**
     * Counts the matching items in the inventory, the craft slots and on the cursor, removing up to
     * max of them (max 0 only counts, a negative max removes all). Returns the count.
     */
    public int clearOrCountMatchingItems(Predicate<ItemStack> test, int max, CraftingContainer craftSlots) {
        int[] left = {max};
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            n += take(s, test, left);
            if (s.isEmpty()) setItem(i, ItemStack.EMPTY);
        }
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack s = craftSlots.getItem(i);
            n += take(s, test, left);
            if (s.isEmpty()) craftSlots.setItem(i, ItemStack.EMPTY);
        }
        ItemStack carried = player.containerMenu.getCarried();
        n += take(carried, test, left);
        if (carried.isEmpty()) player.containerMenu.setCarried(ItemStack.EMPTY);
        return n;
    }

    private static int take(ItemStack s, Predicate<ItemStack> test, int[] left) {
        if (s.isEmpty() || !test.test(s)) return 0;
        if (left[0] == 0) return s.getCount();
        int n = left[0] < 0 ? s.getCount() : Math.min(left[0], s.getCount());
        s.shrink(n);
        if (left[0] > 0) left[0] -= n;
        return n;
    }

    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
        Arrays.fill(armor, ItemStack.EMPTY);
        Arrays.fill(offhand, ItemStack.EMPTY);
    }

    /** Copies the slots and selection of another inventory. */
    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        selected = other.selected;
    }
}
