// Stand-in for net.minecraft.world.level.block.PinkPetalsBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** One to four petal clusters on soil, turned to a facing. */
public class PinkPetalsBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final IntegerProperty AMOUNT = BlockStateProperties.FLOWER_AMOUNT;

    public PinkPetalsBlock(String name, Properties properties) {
        super(name, properties.box(0, 0, 0, 16, 3, 16).noCollision().support(Support.SOIL), FACING, AMOUNT);
    }
}
