// Stand-in for net.minecraft.world.inventory.InventoryMenu (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The player's own menu: the inventory and the 2x2 crafting grid. */
public class InventoryMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new CraftingContainer(2, 2);
    private final Inventory inventory;
    private final Player owner;

    /**
     * Unlike Minecraft, no slots are added and active is ignored.
     */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        this.inventory = inventory;
        this.owner = owner;
    }

    public CraftingContainer getCraftSlots() { return craftSlots; }
}
