// Stand-in for net.minecraft.server.level.ServerPlayer (plain stand-in for the real host; only what catmod calls).
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The server's side of a connected player: its server, permission level, teleports between levels. */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int permissionLevel = 4;

    /** An offline-mode player (UUID from the name, as the host does); operator by default. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /**
     * Moves the player, to another level too: out of the old level's entity list, into the new
     * one's, then PlayerChangedDimensionEvent.
     */
    public void teleportTo(ServerLevel to, double x, double y, double z, float yaw, float pitch) {
        stopRiding();
        if (isSleeping()) stopSleeping();
        ServerLevel from = serverLevel();
        if (to == from) {
            moveTo(x, y, z, yaw, pitch);
            setYHeadRotBody(yaw);
            return;
        }
        ResourceKey<Level> fromKey = from.dimension();
        from.standinEntities().remove(this);
        standinSetLevel(to);
        moveTo(x, y, z, yaw, pitch);
        setYHeadRotBody(yaw);
        to.addFreshEntity(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, to.dimension()));
    }

    private void setYHeadRotBody(float yaw) {
        yHeadRot = yHeadRotO = yBodyRot = yBodyRotO = yaw;
    }

    /** A sound only this player hears: recorded in its level (as Level.playSound does) and printed. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        String line = String.format(Locale.ROOT, "sound %s @%.1f %.1f %.1f vol %.1f pitch %.2f",
                sound, getX(), getY(), getZ(), volume, pitch);
        level().standinLog.add(line);
        level().standinSounds.add(new Level.StandinSound(null, sound, source, getX(), getY(), getZ(), volume, pitch));
        System.out.println("[sound] " + line);
    }

    /**
     * Takes over from the player object it replaces (respawn or relog): attachments (after a death
     * only the copy-on-death ones), persistent data, and, when it did not die, the inventory.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        standinCopyDataFrom(old, !keepEverything);
        if (keepEverything) {
            getInventory().replaceWith(old.getInventory());
            setHealth(old.getHealth());
        }
        permissionLevel = old.permissionLevel;
        standinSetSpectator(old.isSpectator());
    }

    /**
     * Using a bed (either half): vanilla's problem (too far, obstructed, not by day), then
     * CanPlayerSleepEvent; a refusal shows the problem's message, else the player lies down.
     */
    public boolean standinTrySleep(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        Direction facing = state.getValue(BedBlock.FACING);
        BlockPos head = state.getValue(BedBlock.PART) == BedPart.HEAD ? pos : pos.relative(facing);
        BlockPos foot = head.relative(facing.getOpposite());
        BedSleepingProblem problem = null;
        long day = level().getDayTime() % 24000L;
        // There is no monster check and no respawn point here. The game refuses with NOT_SAFE when
        // monsters are near and sets the respawn point at the bed. Here NOT_SAFE comes only from a
        // CanPlayerSleepEvent handler, and the fixed hours ignore thunderstorms.
        if (isSleeping() || !isAlive()) problem = BedSleepingProblem.OTHER_PROBLEM;
        else if (!reachable(head) && !reachable(foot)) problem = BedSleepingProblem.TOO_FAR_AWAY;
        else if (suffocating(head.above()) || suffocating(foot.above())) problem = BedSleepingProblem.OBSTRUCTED;
        else if (day < 12542L || day > 23459L) problem = BedSleepingProblem.NOT_POSSIBLE_NOW;
        problem = NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(this, head, problem)).getProblem();
        if (problem != null) {
            String text = switch (problem) {
                case NOT_POSSIBLE_NOW -> "You can sleep only at night and during thunderstorms";
                case TOO_FAR_AWAY -> "You may not rest now; the bed is too far away";
                case OBSTRUCTED -> "This bed is obstructed";
                case NOT_SAFE -> "You may not rest now; there are monsters nearby";
                default -> null;
            };
            if (text != null) displayClientMessage(Component.literal(text), true);
            return false;
        }
        startSleeping(head);
        System.out.println("[sleep] " + getGameProfile().getName() + " lies down at " + head.getX() + " " + head.getY() + " " + head.getZ());
        return true;
    }

    private boolean reachable(BlockPos pos) {
        Vec3 v = Vec3.atBottomCenterOf(pos);
        return Math.abs(getX() - v.x) <= 3 && Math.abs(getY() - v.y) <= 2 && Math.abs(getZ() - v.z) <= 3;
    }

    private boolean suffocating(BlockPos pos) {
        return level().getBlockState(pos).isCollisionShapeFullBlock(level(), pos);
    }
}
