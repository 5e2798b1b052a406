// Stand-in for net.minecraft.server.level.ServerLevel (plain stand-in for the real host; only what catmod calls).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;

/** A level on the server: it ticks its clock and its entities, keeps saved data, and sends particles. */
public class ServerLevel extends Level {
    /** Particles reach players this close. */
    private static final double PARTICLE_RANGE = 32.0;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    /** Every particle burst sent, for a client particle engine to pick up. */
    public final List<StandinParticles> standinParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, boolean flat) {
        super(dimension, false, flat, server.registryAccess());
        this.server = server;
        this.chunkSource = new ServerChunkCache(standinGenerator());
        this.dataStorage = new DimensionDataStorage(server.registryAccess());
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    /** Where players appear: the top of the column at 0, 0. */
    public BlockPos getSharedSpawnPos() {
        return getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        }
        return out;
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) {
            if (e.getUUID().equals(uuid) && !e.isRemoved()) return e;
        }
        return null;
    }

    /** The entities the test picks out (e.g. an EntityType) that pass the filter. */
    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved()) continue;
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** Records a burst; returns how many players were close enough to be sent it. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        ResourceLocation id = Registry.standinIdOf(type.getType());
        String line = String.format(Locale.ROOT, "particles %s x %d @%.1f %.1f %.1f",
                id != null ? id : type, Math.max(count, 1), x, y, z);
        standinLog.add(line);
        standinParticles.add(new StandinParticles(type, x, y, z, count, dx, dy, dz, speed));
        int sent = 0;
        for (Player p : players()) {
            if (p.distanceToSqr(x, y, z) <= PARTICLE_RANGE * PARTICLE_RANGE) sent++;
        }
        if (sent > 0) System.out.println("[particles] " + line);
        return sent;
    }

    /** A block event: type 1 on a chest or barrel sets how many are looking in (its lid). */
    public void blockEvent(BlockPos pos, Block block, int type, int data) {
        // This runs the event at once, unlike the game, which queues block events and runs them
        // later in the level tick.
        if (!getBlockState(pos).is(block)) return;
        standinLog.add(String.format(Locale.ROOT, "blockEvent %s %d %d @%d %d %d",
                block, type, data, pos.getX(), pos.getY(), pos.getZ()));
        if (getBlockEntity(pos) instanceof BaseContainerBlockEntity container) {
            container.standinTriggerEvent(type, data);
        }
    }

    /** One tick: a night slept through by every player brings the morning (SleepFinishedTimeEvent); the clocks advance, then every entity but the players (the server ticks those). */
    public void standinTick() {
        List<ServerPlayer> sleepers = players();
        // Every non-spectator must be sleeping long enough, unlike the game, whose
        // playersSleepingPercentage rule sets the share and which needs at least one sleeper; here
        // a level of spectators only reaches morning.
        if (!sleepers.isEmpty() && sleepers.stream().allMatch(p -> p.isSpectator() || p.isSleepingLongEnough())) {
            long morning = dayTime + 24000L - (dayTime + 24000L) % 24000L;
            dayTime = NeoForge.EVENT_BUS.post(new SleepFinishedTimeEvent(this, morning, dayTime)).getNewTime();
            for (ServerPlayer p : sleepers) if (p.isSleeping()) p.stopSleeping();
            System.out.println("[sleep] the night passes; day time " + dayTime);
        }
        gameTime++;
        dayTime++;
        for (Entity e : List.copyOf(entities)) {
            if (!e.isRemoved() && !(e instanceof Player) && e.level() == this) e.tick();
        }
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
    }

    /** One particle burst as sent (stand-in record); count 0 means one particle moving by dx, dy, dz times speed. */
    public record StandinParticles(ParticleOptions type, double x, double y, double z, int count,
                                   double dx, double dy, double dz, double speed) {}
}
