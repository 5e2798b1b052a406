// Stand-in for net.minecraft.world.item.BlockItem (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item that places a block; registers itself as that block's item. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    /** "block.<namespace>.<path>". */
    @Override
    public String getDescriptionId() {
        // Built from the item's own id, not from the block's as in Minecraft.
        return standinId() == null ? "block.unregistered" : "block." + standinId().getNamespace() + "." + standinId().getPath();
    }
}
