// Stand-in for net.minecraft.commands.CommandSourceStack (plain stand-in for the real host; only what catmod calls).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

/** A command run by a player (the launcher's player is an operator, level 4). */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player) {
        this(player, 4);
    }

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * Reads the level from the player, so a source without a player throws NullPointerException
     * here, unlike Minecraft's source, which keeps its own level and position.
     */
    public ServerLevel getLevel() {
        return player.serverLevel();
    }

    public Vec3 getPosition() {
        return player.position();
    }

    public void sendFailure(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println("[cmd-fail] " + message.getString());
    }
}
