// Stand-in for net.minecraft.world.level.block.entity.BlockEntity (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data a level keeps for one block position (chests and barrels). */
public class BlockEntity {
    private final BlockPos pos;
    private BlockState state;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.immutable();
        this.state = state;
    }

    public BlockPos getBlockPos() { return pos; }
    public BlockState getBlockState() { return state; }

    /** The level updates the state when the block changes but stays the same kind (stand-in hook). */
    public void standinSetBlockState(BlockState state) { this.state = state; }
}
