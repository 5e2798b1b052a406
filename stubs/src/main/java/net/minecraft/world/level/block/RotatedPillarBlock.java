// Stand-in for net.minecraft.world.level.block.RotatedPillarBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A pillar (logs, bone block) lying along an axis; upright by default. */
public class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;

    public RotatedPillarBlock(String name, Properties properties) {
        super(name, properties, AXIS);
        registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.Y));
    }
}
