// Stand-in for net.minecraft.world.level.block.LanternBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A lantern standing on a block, or hanging from the one above. */
public class LanternBlock extends Block {
    /**
     * No WATERLOGGED property here, unlike the real lantern.
     */
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;

    public LanternBlock(String name, Properties properties) {
        super(name, properties.support(Support.HANGING_OR_BELOW), HANGING);
    }

    @Override
    public double[] standinShape(BlockState state) {
        return state.getValue(HANGING) ? box(5, 1, 5, 11, 10, 11) : box(5, 0, 5, 11, 9, 11);
    }
}
