// Stand-in for net.minecraft.world.level.block.HorizontalDirectionalBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** A block turned to one of the four horizontal directions (furnaces, smokers, wall torches...). */
public class HorizontalDirectionalBlock extends Block {
    /**
     * This class is not abstract here, unlike the real one, so furnaces and torches are built from
     * it directly.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public HorizontalDirectionalBlock(String name, Properties properties) {
        super(name, properties, FACING);
    }

    protected HorizontalDirectionalBlock(String name, Properties properties, Property<?>... more) {
        super(name, properties, with(FACING, more));
    }

    static Property<?>[] with(Property<?> first, Property<?>[] more) {
        Property<?>[] all = new Property<?>[more.length + 1];
        all[0] = first;
        System.arraycopy(more, 0, all, 1, more.length);
        return all;
    }
}
