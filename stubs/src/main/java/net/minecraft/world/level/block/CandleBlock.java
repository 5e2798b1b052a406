// Stand-in for net.minecraft.world.level.block.CandleBlock (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** One to four candles, lit or not, on a block that holds up its centre. */
public class CandleBlock extends Block {
    public static final IntegerProperty CANDLES = BlockStateProperties.CANDLES;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CandleBlock(String name, Properties properties) {
        // One fixed box for any count here; the real candle's shape grows with CANDLES, and it
        // also has WATERLOGGED.
        super(name, properties.box(5, 0, 5, 11, 6, 11).support(Support.BELOW_CENTER), CANDLES, LIT);
    }
}
