// Stand-in for net.minecraft.world.level.block.StairBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

/** Stairs: the tall back faces the facing direction; a bottom stair's top face is only half there. */
public class StairBlock extends Block {
    /**
     * No SHAPE property here, so these stairs never form corners as real ones do.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;

    public StairBlock(String name, Properties properties) {
        super(name, properties, FACING, HALF);
        registerDefaultState(defaultBlockState().setValue(HALF, Half.BOTTOM));
    }

    @Override
    public boolean standinFaceSturdy(BlockState state, Direction face) {
        if (face == state.getValue(FACING)) return true;
        return face == (state.getValue(HALF) == Half.BOTTOM ? Direction.DOWN : Direction.UP);
    }
}
