package com.sytevia.catmod.quest;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.entity.HideSeat;
import com.sytevia.catmod.entity.SeekerCat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Hide-and-seek: sneak-right-clicking a chest or bed hides the player inside it,
 *  invisible and riding a seat placed in the block. The server keeps who is hiding;
 *  the client is told its own hiding spot. */
@EventBusSubscriber(modid = "catmod")
public final class HideAndSeek {

    public static final int NONE = 0;
    public static final int CHEST = 1;
    public static final int BED = 2;

    /** Where the eyes sit relative to the block's bottom. */
    private static final double BED_EYE = 0.22;
    private static final double CHEST_EYE = 0.62;

    public record Hiding(int type, BlockPos block, HideSeat seat, double eyeY) {}
    private static final Map<UUID, Hiding> HIDING = new HashMap<>();

    @Nullable
    public static Hiding hiding(@Nullable Player p) {
        return p == null ? null : HIDING.get(p.getUUID());
    }

    /** Whether the player is hiding; on the client only the local player's state is known. */
    public static boolean isHiding(Player p) {
        return p.level().isClientSide ? Client.type != NONE && p.isLocalPlayer()
                : HIDING.containsKey(p.getUUID());
    }

    // ── Hiding ──────────────────────────────────────────────────────────────

    private static final Map<UUID, Long> HIDDEN_AT = new HashMap<>();
    private static final int STAY_TICKS = 60; // three seconds

    /** A sneaking main-hand right-click on a chest or bed hides the player in it.
     *  The click is cancelled so the block itself never reacts. */
    @SubscribeEvent
    static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!p.isShiftKeyDown() || event.getHand() != InteractionHand.MAIN_HAND) return;

        BlockState state = event.getLevel().getBlockState(event.getPos());
        int type = state.getBlock() instanceof ChestBlock ? CHEST
                : state.getBlock() instanceof BedBlock ? BED : NONE;
        if (type == NONE) return;

        // While the seeker cat is playing it may insist on a spot the house has.
        SeekerCat cat = SeekerCat.of(p);
        // Cancelled before the already-hiding and required-spot checks, so a sneak-click on a
        // chest or bed never opens it or sets the spawn, even when no hiding follows.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (HIDING.containsKey(p.getUUID())) return; // already in

        // Only refuses the clicked spot when the house actually has the spot the cat asks for;
        // otherwise any chest or bed is accepted.
        if (cat != null && cat.canHideNow() && type != cat.requiredSpot()
                && cat.houseHas(cat.requiredSpot())) {
            p.displayClientMessage(Component.translatable(
                    cat.requiredSpot() == CHEST ? "hide.catmod.need_chest" : "hide.catmod.need_bed"), true);
            return;
        }
        hide(p, type, event.getPos());
    }

    private static void hide(ServerPlayer p, int type, BlockPos block) {
        ServerLevel level = p.serverLevel();
        HideSeat seat = CatMod.HIDE_SEAT.get().create(level);
        if (seat == null) return;

        // The seat starts just above the block's bottom centre; its final height is set by fitEyes
        // below.
        Vec3 at = Vec3.atBottomCenterOf(block).add(0, type == CHEST ? 0.05 : 0.02, 0);
        seat.moveTo(at.x, at.y, at.z, p.getYRot(), 0);
        level.addFreshEntity(seat);

        // The forced pose keeps the player lying flat while riding, so the eye height stays low
        // enough to fit inside a chest or bed.
        p.setForcedPose(Pose.SWIMMING);
        p.setPose(Pose.SWIMMING);
        // Forced riding, so the mount goes through even if the seat would otherwise refuse the
        // rider.
        p.startRiding(seat, true);
        p.setInvisible(true);

        // Where the eyes actually sit depends on the rider, not on the seat.
        double eye = block.getY() + (type == CHEST ? CHEST_EYE : BED_EYE);
        fitEyes(p, seat, eye);

        // Recorded only after the seat is in the world and ridden, so onTick never sees a hider
        // without a seat to check.
        HIDING.put(p.getUUID(), new Hiding(type, block, seat, eye));
        // Game time of hiding, read by onMount to hold the hider for STAY_TICKS.
        HIDDEN_AT.put(p.getUUID(), level.getGameTime());
        level.playSound(null, block, type == CHEST ? SoundEvents.CHEST_CLOSE : SoundEvents.WOOL_PLACE,
                SoundSource.PLAYERS, 0.8f, 1.0f);
        PacketDistributor.sendToPlayer(p, new Sync(type, block));
    }

    /** Moves the seat until the rider's eyes are at the wanted height. */
    private static void fitEyes(ServerPlayer p, HideSeat seat, double eye) {
        // Each pass moves the seat by the current eye error; a second pass corrects for any rider
        // offset that changes with the seat's new position. Example: eyes at 64.90 wanted at 64.62
        // lower the seat by 0.28.
        for (int i = 0; i < 2; i++) {
            seat.positionRider(p);
            seat.setPos(seat.getX(), seat.getY() + (eye - p.getEyeY()), seat.getZ());
        }
        // Places the rider once more so the final seat position is applied before anything reads
        // the eye height.
        seat.positionRider(p);
    }

    public static void release(ServerPlayer p) {
        // State is removed first, so a second release or a later tick for this player finds
        // nothing and returns early.
        Hiding h = HIDING.remove(p.getUUID());
        HIDDEN_AT.remove(p.getUUID());
        if (h == null) return;

        // Lets onMount allow this dismount.
        releasing = true;
        p.stopRiding();
        releasing = false;
        h.seat().discard();
        p.setInvisible(false);
        p.setForcedPose(null);

        // Falls back to the block above when no horizontal neighbour has two replaceable blocks of
        // room that are not a bed.
        BlockPos out = h.block().above();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos side = h.block().relative(d);
            if (p.level().getBlockState(side).canBeReplaced()
                    && p.level().getBlockState(side.above()).canBeReplaced()
                    && !(p.level().getBlockState(side).getBlock() instanceof BedBlock)) {
                out = side;
                break;
            }
        }
        p.teleportTo(out.getX() + 0.5, out.getY(), out.getZ() + 0.5);
        p.level().playSound(null, h.block(), h.type() == CHEST ? SoundEvents.CHEST_OPEN : SoundEvents.WOOL_STEP,
                SoundSource.PLAYERS, 0.8f, 1.0f);
        // Spot NONE with BlockPos.ZERO tells the client it is no longer hiding; the position is
        // not used then.
        PacketDistributor.sendToPlayer(p, new Sync(NONE, BlockPos.ZERO));
    }

    private static boolean releasing = false;

    /** A hider cannot dismount by themselves while the seeker cat holds hiders,
     *  or within STAY_TICKS of hiding. */
    @SubscribeEvent
    static void onMount(EntityMountEvent event) {
        if (event.getLevel().isClientSide) return;
        if (!event.isDismounting() || !(event.getEntityBeingMounted() instanceof HideSeat)) return;
        if (releasing) return;
        if (!(event.getEntityMounting() instanceof ServerPlayer p)) return;

        SeekerCat cat = SeekerCat.of(p);
        // A player with no recorded hide time counts from tick 0, so since is large and only the
        // cat can hold them.
        long since = p.level().getGameTime() - HIDDEN_AT.getOrDefault(p.getUUID(), 0L);
        // Cancelling keeps the player seated; release bypasses this through the releasing flag.
        if ((cat != null && cat.holdsHiders()) || since < STAY_TICKS) event.setCanceled(true);
    }

    /** A hider cannot use blocks, items or entities, nor break blocks. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void blockUse(PlayerInteractEvent.RightClickBlock event) {
        // On the client this is true only for the local player, so other players' clicks are
        // judged by the server alone.
        if (isHiding(event.getEntity())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void blockItem(PlayerInteractEvent.RightClickItem event) {
        if (isHiding(event.getEntity())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void blockEntity(PlayerInteractEvent.EntityInteract event) {
        if (isHiding(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    static void blockBreak(PlayerInteractEvent.LeftClickBlock event) {
        if (isHiding(event.getEntity())) event.setCanceled(true);
    }

    /** Releases a hider who has lost their seat, and keeps the eyes at the hiding height. */
    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        Hiding h = HIDING.get(p.getUUID());
        if (h == null) return;
        // The seat was lost some other way, such as being removed, so the hiding state is cleared
        // and the player moved out.
        if (!(p.getVehicle() instanceof HideSeat)) {
            release(p);
            return;
        }
        // Re-fit when the eyes have drifted from the hiding height.
        if (Math.abs(p.getEyeY() - h.eyeY()) > 0.03) fitEyes(p, h.seat(), h.eyeY());
    }

    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Releasing on logout clears the invisibility and forced pose before the player is saved.
        if (event.getEntity() instanceof ServerPlayer p) release(p);
    }

    /** Drops the hiding state and the seat without moving the player. */
    static void forget(ServerPlayer p) {
        Hiding h = HIDING.remove(p.getUUID());
        HIDDEN_AT.remove(p.getUUID());
        if (h == null) return;
        // Lets onMount allow the dismount that discarding the seat makes.
        releasing = true;
        h.seat().discard();
        releasing = false;
        p.setInvisible(false);
        p.setForcedPose(null);
        PacketDistributor.sendToPlayer(p, new Sync(NONE, BlockPos.ZERO));
    }

    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) forget(p);
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) forget(p);
    }

    @SubscribeEvent
    static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) forget(p);
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Sent only when the server holds no hiding state, so a stale client spot from a previous
        // session is cleared.
        if (event.getEntity() instanceof ServerPlayer p && !HIDING.containsKey(p.getUUID()))
            // Clears any hiding state the client may still hold.
            PacketDistributor.sendToPlayer(p, new Sync(NONE, BlockPos.ZERO));
    }

    // ── Answering the cat ──────────────────────────────────────────────────
    // While the seeker cat awaits an answer, any chat message is sent as "Yes".

    @SubscribeEvent
    static void onChat(net.neoforged.neoforge.event.ServerChatEvent event) {
        // Runs on every chat message; only a cat awaiting an answer rewrites it.
        SeekerCat cat = SeekerCat.of(event.getPlayer());
        if (cat != null && cat.awaitingAnswer()) {
            // The whole message is replaced, so other players see "Yes" whatever was typed.
            event.setMessage(Component.literal("Yes"));
            cat.answer();
        }
    }

    // ── Client-side hiding state, synced from the server ───────────────────

    public static final class Client {
        public static int type = NONE;
        /** Client time in milliseconds of the last change of hiding spot. */
        public static long changedAt;
        /** The last spot type the player hid in. */
        public static int lastSpot = NONE;
        public static BlockPos block = BlockPos.ZERO;
    }

    public record Sync(int spot, BlockPos block) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("catmod", "hiding"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Sync::spot, BlockPos.STREAM_CODEC, Sync::block, Sync::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    @SubscribeEvent
    static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(Sync.TYPE, Sync.CODEC, (payload, ctx) -> {
            // changedAt moves only on a real change of type; repeated identical syncs leave it
            // alone.
            if (payload.spot() != Client.type) Client.changedAt = net.minecraft.Util.getMillis();
            // lastSpot keeps the last non-NONE spot so it survives leaving the hiding spot.
            if (payload.spot() != NONE) Client.lastSpot = payload.spot();
            Client.type = payload.spot();
            Client.block = payload.block();
        });
    }

    private HideAndSeek() {}
}
