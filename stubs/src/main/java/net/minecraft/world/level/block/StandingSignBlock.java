// Stand-in for net.minecraft.world.level.block.StandingSignBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A sign on a post, turned to one of 16 segments; it needs something under it. */
public class StandingSignBlock extends Block {
    public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;

    public StandingSignBlock(String name, Properties properties) {
        super(name, properties.box(4, 0, 4, 12, 16, 12).noCollision().support(Support.BELOW_NOT_AIR), ROTATION);
    }
}
