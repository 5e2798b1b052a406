// Stand-in for net.minecraft.world.level.block.BedBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A two-long bed: the foot and, one block along the facing, the head. */
public class BedBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;

    public BedBlock(String name, Properties properties) {
        // Unlike Minecraft's bed, this one has no OCCUPIED property.
        super(name, properties.box(0, 0, 0, 16, 9, 16), FACING, PART);
        registerDefaultState(defaultBlockState().setValue(PART, BedPart.FOOT));
    }
}
