// Stand-in for net.minecraft.world.level.block.LadderBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A ladder on the wall behind it (the side away from its facing). */
public class LadderBlock extends Block {
    /**
     * No WATERLOGGED property here, unlike the real ladder.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public LadderBlock(String name, Properties properties) {
        super(name, properties.support(Support.WALL), FACING);
    }

    @Override
    public double[] standinShape(BlockState state) {
        return panel(state.getValue(FACING).getOpposite(), 3, 0, 16);
    }
}
