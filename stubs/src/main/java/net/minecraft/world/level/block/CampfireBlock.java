// Stand-in for net.minecraft.world.level.block.CampfireBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A campfire, lit when placed. */
public class CampfireBlock extends Block {
    /**
     * Only LIT and FACING exist here; the real campfire also has SIGNAL_FIRE and WATERLOGGED.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public CampfireBlock(String name, Properties properties) {
        super(name, properties.box(0, 0, 0, 16, 7, 16), LIT, FACING);
        registerDefaultState(defaultBlockState().setValue(LIT, true));
    }
}
