// Stand-in for net.minecraft.server.level.ServerChunkCache (plain stand-in for the real host; only what catmod calls).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** What a server level hands out about its chunks: here, only the generator. */
public class ServerChunkCache {
    private final ChunkGenerator generator;

    public ServerChunkCache(ChunkGenerator generator) {
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }
}
