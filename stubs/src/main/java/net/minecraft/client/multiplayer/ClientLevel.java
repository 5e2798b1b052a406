// Stand-in for Minecraft's client level (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's view of a level: its blocks are read from the level it mirrors (the integrated
 * server's), its entities are the client copies the host keeps in it.
 */
public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(ResourceKey<Level> dimension, Level source) {
        super(dimension, true);
        this.source = source;
    }

    /** The level this one mirrors. */
    public Level standinSource() {
        return source;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Reads the mirrored level; Minecraft's client level holds its own chunks.
        return source.getBlockState(pos);
    }

    /** The entities the renderer walks: every client copy not removed. */
    public Iterable<Entity> entitiesForRendering() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : standinEntities()) {
            if (!e.isRemoved()) out.add(e);
        }
        return out;
    }
}
