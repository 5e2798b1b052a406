// Stand-in for net.minecraft.world.level.block.DoorBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A two-high door: a lower and an upper half, open or shut. Iron doors don't open by hand. */
public class DoorBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    private final boolean wooden;

    public DoorBlock(String name, Properties properties, boolean wooden) {
        super(name, properties, FACING, HALF, OPEN);
        registerDefaultState(defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
        this.wooden = wooden;
    }

    /** Whether a hand opens it (wooden), as opposed to iron. */
    public boolean standinWooden() {
        return wooden;
    }

    /** Opens or shuts both halves and plays the door sound. */
    public void setOpen(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.is(this) || state.getValue(OPEN) == open) return;
        level.setBlock(pos, state.setValue(OPEN, open), UPDATE_CLIENTS);
        BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        BlockState otherState = level.getBlockState(other);
        if (otherState.is(this)) level.setBlock(other, otherState.setValue(OPEN, open), UPDATE_CLIENTS);
        if (wooden) {
            level.playSound(entity instanceof Player p ? p : null, pos,
                    open ? SoundEvents.WOODEN_DOOR_OPEN : SoundEvents.WOODEN_DOOR_CLOSE, SoundSource.BLOCKS, 1.0F, 1.0F);
        } else if (open) {
            level.playSound(entity instanceof Player p ? p : null, pos, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    /** Shut: a panel on the side away from the facing; open: a panel along the hinge side. */
    @Override
    public double[] standinShape(BlockState state) {
        Direction facing = state.getValue(FACING);
        // There is no HINGE property, so an open door always swings to its facing turned
        // clockwise; the real one depends on the hinge.
        Direction side = state.getValue(OPEN) ? Rotation.CLOCKWISE_90.rotate(facing) : facing.getOpposite();
        return panel(side, 3, 0, 16);
    }

    @Override
    public boolean canSurvive(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState under = level.getBlockState(below);
        return state.getValue(HALF) == DoubleBlockHalf.UPPER
                ? under.is(this)
                : under.isFaceSturdy(level, below, Direction.UP);
    }
}
