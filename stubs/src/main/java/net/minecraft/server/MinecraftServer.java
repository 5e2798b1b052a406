// Stand-in for net.minecraft.server.MinecraftServer (plain stand-in for the real host; only what catmod calls).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The integrated server: a flat overworld plus an empty level per extra dimension, ticked together. */
public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;

    /** Stand-in constructor: creates the flat overworld. */
    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, true));
    }

    /** Adds an empty level for a dimension (once per key) and returns it (stand-in hook). */
    public ServerLevel standinAddLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key, false));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** Every player in every level (stand-in hook). */
    public List<ServerPlayer> standinPlayers() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerLevel level : levels.values()) out.addAll(level.players());
        return out;
    }

    /**
     * One server tick: each level ticks its clock and entities, then each player ticks between
     * PlayerTickEvent.Pre and Post.
     */
    public void standinTick() {
        tickCount++;
        List<ServerPlayer> players = standinPlayers();
        for (ServerLevel level : List.copyOf(levels.values())) level.standinTick();
        for (ServerPlayer player : players) {
            if (player.isRemoved()) continue;
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }

    /** Writes every level's dirty saved data to its tags (stand-in hook). */
    public void standinSave() {
        for (ServerLevel level : levels.values()) {
            DimensionDataStorage storage = level.getDataStorage();
            storage.standinSave();
        }
    }
}
