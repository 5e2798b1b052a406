// Stand-in for net.minecraft.world.level.pathfinder.Path (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

/** A list of block positions to walk through and the index of the next one. */
public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private int nextNodeIndex;

    /** Stand-in constructor: the nodes in walking order and the goal they lead to. */
    public Path(List<BlockPos> nodes, BlockPos target) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
    }

    public boolean isDone() { return nextNodeIndex >= nodes.size(); }
    public int getNodeCount() { return nodes.size(); }
    public int getNextNodeIndex() { return nextNodeIndex; }
    public void advance() { nextNodeIndex++; }
    public BlockPos getNodePos(int index) { return nodes.get(index); }
    public BlockPos getTarget() { return target; }
}
