// Stand-in for NeoForge's CanPlayerSleepEvent (plain stand-in for the real host; only what catmod calls).
package net.neoforged.neoforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * A player tries to sleep in the bed at pos. The vanilla problem (null = none) is what vanilla
 * found; the problem a listener sets replaces it, and null lets the player sleep.
 */
public class CanPlayerSleepEvent extends PlayerEvent {
    private final BlockPos pos;
    @Nullable private final Player.BedSleepingProblem vanillaProblem;
    @Nullable private Player.BedSleepingProblem problem;

    public CanPlayerSleepEvent(ServerPlayer player, BlockPos pos, @Nullable Player.BedSleepingProblem vanillaProblem) {
        super(player);
        this.pos = pos;
        this.vanillaProblem = vanillaProblem;
        this.problem = vanillaProblem;
    }

    @Override
    public ServerPlayer getEntity() {
        return (ServerPlayer) super.getEntity();
    }

    public BlockPos getPos() {
        return pos;
    }

    @Nullable
    public Player.BedSleepingProblem getVanillaProblem() {
        return vanillaProblem;
    }

    @Nullable
    public Player.BedSleepingProblem getProblem() {
        return problem;
    }

    public void setProblem(@Nullable Player.BedSleepingProblem problem) {
        this.problem = problem;
    }
}
