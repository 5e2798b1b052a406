// Stand-in for net.minecraft.world.level.block.TrapDoorBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;

/** A trapdoor: shut, a thin floor or ceiling slab; open, a panel on the side away from its facing. */
public class TrapDoorBlock extends Block {
    /**
     * No POWERED or WATERLOGGED property here, unlike the real trapdoor.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;

    public TrapDoorBlock(String name, Properties properties) {
        super(name, properties, FACING, OPEN, HALF);
        registerDefaultState(defaultBlockState().setValue(HALF, Half.BOTTOM));
    }

    @Override
    public double[] standinShape(BlockState state) {
        if (state.getValue(OPEN)) return panel(state.getValue(FACING).getOpposite(), 3, 0, 16);
        return state.getValue(HALF) == Half.BOTTOM ? box(0, 0, 0, 16, 3, 16) : box(0, 13, 0, 16, 16, 16);
    }
}
