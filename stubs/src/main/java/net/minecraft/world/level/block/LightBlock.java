// Stand-in for net.minecraft.world.level.block.LightBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** An invisible light source of a given level; nothing to touch, and it can be built over. */
public class LightBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;

    public LightBlock(String name, Properties properties) {
        super(name, properties.noShape().replaceable(), LEVEL);
        registerDefaultState(defaultBlockState().setValue(LEVEL, 15));
    }
}
