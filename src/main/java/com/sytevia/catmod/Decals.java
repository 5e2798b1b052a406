/*
 * Keeps a per-level list of surface marks as SavedData on the server, capped by dropping the
 * oldest marks, and mirrors the whole list to clients. Changes go through add or removeIf, which
 * mark the data dirty and broadcast a Sync payload to every player in that dimension. Players also
 * receive the list for their current level on login, on dimension change and on respawn. The
 * client handler replaces Client.decals with whatever list arrives, so each packet is a full
 * snapshot rather than a change. A command at permission level 2 either places a test pattern
 * where the player is looking or clears every mark in the command's level.
 */
package com.sytevia.catmod;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Persisted surface marks (blood, scratches), stored per level on the server.
 *
 * The client holds a synced copy in {@link Client#decals}.
 */
@EventBusSubscriber(modid = CatMod.MODID)
public final class Decals extends SavedData {

    /**
     * These are the values of Decal.type; variant means one of the four blood shapes below for
     * BLOOD, and a scratch index from 0 up to SCRATCH_VARIANTS - 1 for SCRATCH.
     */
    public static final int BLOOD = 0;
    public static final int SCRATCH = 1;

    public static final int BLOOD_SPLAT = 0;
    public static final int BLOOD_DROPS = 1;
    public static final int BLOOD_SMEAR = 2;
    public static final int BLOOD_POOL = 3;
    public static final int SCRATCH_VARIANTS = 3;

    /** One mark on one face of a block. */
    public record Decal(BlockPos pos, Direction face, int type, int variant, float angle, float size) {
        /**
         * The field order here defines the wire format, so both sides must be built from the same
         * order. VAR_INT lets small type and variant numbers take a single byte.
         */
        public static final StreamCodec<ByteBuf, Decal> CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, Decal::pos,
                Direction.STREAM_CODEC, Decal::face,
                ByteBufCodecs.VAR_INT, Decal::type,
                ByteBufCodecs.VAR_INT, Decal::variant,
                ByteBufCodecs.FLOAT, Decal::angle,
                ByteBufCodecs.FLOAT, Decal::size,
                Decal::new);

        /**
         * The NBT form packs pos into one long and stores face as its 3D data value, and load()
         * unpacks both the same way.
         */
        CompoundTag save() {
            var t = new CompoundTag();
            t.putLong("pos", pos.asLong());
            t.putInt("face", face.get3DDataValue());
            t.putInt("type", type);
            t.putInt("variant", variant);
            t.putFloat("angle", angle);
            t.putFloat("size", size);
            return t;
        }

        /**
         * Missing keys read as 0 from CompoundTag getters, so a bare tag becomes a BLOOD mark of
         * variant 0 at 0,0,0 on the DOWN face.
         */
        static Decal load(CompoundTag t) {
            return new Decal(BlockPos.of(t.getLong("pos")), Direction.from3DDataValue(t.getInt("face")),
                    t.getInt("type"), t.getInt("variant"), t.getFloat("angle"), t.getFloat("size"));
        }
    }

    /**
     * A cap per level store; it is enforced only in add(), so stores loaded from disk are not
     * trimmed until the next add.
     */
    private static final int MAX = 4000;
    /**
     * Kept oldest first: add() appends at the end and trims from the front, so index order is age
     * order.
     */
    private final List<Decal> decals = new ArrayList<>();

    /**
     * computeIfAbsent either reads the "catmod_decals" file of this level or creates an empty
     * store, then caches it, so repeated calls within one level return the same instance.
     */
    private static Decals get(ServerLevel level) {
        return level.getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(Decals::new, Decals::load), "catmod_decals");
    }

    /**
     * Every compound in the list becomes a Decal, and a missing "decals" key gives an empty list
     * and so an empty store.
     */
    private static Decals load(CompoundTag tag, HolderLookup.Provider registries) {
        var d = new Decals();
        for (var t : tag.getList("decals", Tag.TAG_COMPOUND)) {
            d.decals.add(Decal.load((CompoundTag) t));
        }
        return d;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        var list = new ListTag();
        for (Decal d : decals) list.add(d.save());
        tag.put("decals", list);
        return tag;
    }

    /** Adds decals to a level's store (oldest dropped past MAX) and pushes the list to its players. */
    public static void add(ServerLevel level, List<Decal> added) {
        // Returning early here avoids marking the data dirty and sending a broadcast for nothing.
        if (added.isEmpty()) return;
        var d = get(level);
        d.decals.addAll(added);
        // Trim example: 3998 stored plus 5 added makes 4003, so subList(0, 3).clear() removes the
        // three oldest and leaves 4000. A batch larger than MAX also loses its own first entries.
        if (d.decals.size() > MAX) d.decals.subList(0, d.decals.size() - MAX).clear();
        d.setDirty();
        broadcast(level);
    }

    /** Removes decals matching a predicate; syncs only if something was removed. */
    public static void removeIf(ServerLevel level,
                                Predicate<Decal> filter) {
        var d = get(level);
        // List.removeIf returns true only if at least one mark was removed, so a filter that
        // matches nothing causes no save and no packet.
        if (d.decals.removeIf(filter)) {
            d.setDirty();
            broadcast(level);
        }
    }

    private static void broadcast(ServerLevel level) {
        // List.copyOf snapshots the store, so the payload does not share the mutable list that
        // later adds change.
        PacketDistributor.sendToPlayersInDimension(level, new Sync(List.copyOf(get(level).decals)));
    }

    /** Sends the decals of the player's current level to that player. */
    private static void send(ServerPlayer p) {
        // Uses the store of the player's current server level, so after a dimension change the
        // player receives that dimension's marks.
        PacketDistributor.sendToPlayer(p, new Sync(List.copyOf(get(p.serverLevel()).decals)));
    }

    /** Client-side copy of the synced decals. */
    public static final class Client {
        /**
         * Starts empty until the first Sync arrives. It is only ever replaced by a new list and
         * never mutated; volatile makes the new reference visible to readers on other threads.
         */
        public static volatile List<Decal> decals = List.of();
    }

    public record Sync(List<Decal> decals) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Sync> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(CatMod.MODID, "decals"));
        /**
         * list() writes a length and then each Decal through Decal.CODEC, and map converts between
         * that List and the Sync record.
         */
        public static final StreamCodec<ByteBuf, Sync> CODEC =
                Decal.CODEC.apply(ByteBufCodecs.list()).map(Sync::new, Sync::decals);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    @SubscribeEvent
    static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Registrar version "1" has to match on client and server, and playToClient means only the
        // server sends this payload; the handler swaps in the received list whole.
        event.registrar("1").playToClient(Sync.TYPE, Sync.CODEC,
                (Sync payload, IPayloadContext context) -> Client.decals = payload.decals());
    }

    @SubscribeEvent
    static void onCommands(RegisterCommandsEvent event) {
        // test needs a player as the source, and getPlayerOrException fails the command with an
        // error when it is run from the console.
        event.getDispatcher().register(Commands.literal("catdecals")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("test").executes(ctx -> test(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("clear").executes(ctx -> {
                    // The filter d -> true removes every mark in the source's level, and the empty
                    // list is synced only if at least one mark existed.
                    removeIf(ctx.getSource().getLevel(), d -> true);
                    return 1;
                })));
    }

    /** Places blood x4 + scratches x3 around the looked-at block face. */
    private static int test(ServerPlayer p) {
        // Picks up to 24 blocks along the player's view, ignoring fluids; a miss gives a non-block
        // hit type, which is reported to the player.
        if (!(p.pick(24, 1f, false) instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            p.sendSystemMessage(Component.literal("Look at a block first."));
            return 0;
        }
        Direction face = hit.getDirection();
        BlockPos at = hit.getBlockPos();
        // a and b are two directions lying in the plane of the face and serve as grid axes: a
        // north or south face gets UP and EAST, an east or west face gets UP and SOUTH, and a top
        // or bottom face gets EAST and SOUTH.
        Direction a = face.getAxis() == Direction.Axis.Y ? Direction.EAST : Direction.UP;
        Direction b = face.getAxis() == Direction.Axis.X ? Direction.SOUTH
                : face.getAxis() == Direction.Axis.Z ? Direction.EAST : Direction.SOUTH;
        int[][] kinds = {{BLOOD, BLOOD_SPLAT}, {BLOOD, BLOOD_DROPS}, {BLOOD, BLOOD_SMEAR}, {BLOOD, BLOOD_POOL},
                {SCRATCH, 0}, {SCRATCH, 1}, {SCRATCH, 2}};
        // offs[i] belongs with kinds[i]: the first mark goes on the hit block and the rest on its
        // neighbours, so {1,1} steps once along a and once along b.
        int[][] offs = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}};
        var marks = new ArrayList<Decal>();
        for (int i = 0; i < kinds.length; i++) {
            BlockPos pos = at.relative(a, offs[i][0]).relative(b, offs[i][1]);
            // The angle is random in [0, 2π) radians and the size is fixed at 0.9.
            marks.add(new Decal(pos, face, kinds[i][0], kinds[i][1],
                    (float) (p.getRandom().nextFloat() * Math.PI * 2.0), 0.9f));
        }
        add(p.serverLevel(), marks);
        p.sendSystemMessage(Component.literal("Placed " + marks.size() + " marks (blood x4, scratches x3)."));
        return 1;
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login, dimension change and respawn each resend the list, because Client.decals holds
        // the marks of only one level at a time.
        if (event.getEntity() instanceof ServerPlayer p) send(p);
    }

    @SubscribeEvent
    static void onDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) send(p);
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) send(p);
    }
}
