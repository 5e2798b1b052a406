// Stand-in for net.minecraft.world.level.block.LeavesBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Leaves; persistent ones were placed and never decay. */
public class LeavesBlock extends Block {
    /**
     * Only PERSISTENT here; the real leaves also have DISTANCE and WATERLOGGED.
     */
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;

    public LeavesBlock(String name, Properties properties) {
        super(name, properties, PERSISTENT);
    }
}
