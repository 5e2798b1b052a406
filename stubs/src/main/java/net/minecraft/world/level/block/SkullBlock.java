// Stand-in for net.minecraft.world.level.block.SkullBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A skull on the floor, turned to one of 16 segments. */
public class SkullBlock extends Block {
    public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;

    public SkullBlock(String name, Properties properties) {
        super(name, properties.box(4, 0, 4, 12, 8, 12), ROTATION);
    }
}
