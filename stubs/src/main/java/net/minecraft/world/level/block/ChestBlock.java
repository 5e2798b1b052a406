// Stand-in for net.minecraft.world.level.block.ChestBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A chest: a 27-slot container kept by its block entity. */
public class ChestBlock extends Block {
    /**
     * No TYPE or WATERLOGGED property here, so these chests never join into double chests as real
     * ones do.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public ChestBlock(String name, Properties properties) {
        super(name, properties.box(1, 0, 1, 15, 14, 15), FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
