/*
 * Server-side handlers that hold a player to a cat scene or, during hide-and-seek, to their built
 * house. Every fifth player tick, onTick tries three cases in order: a knocking visitor, then a
 * talking cat, then the hide-and-seek stage; the first case that applies ends the tick. Every
 * relocation goes through glitchTo, which sends a glitch packet, plays two sounds, turns the
 * player toward an optional point and teleports them. The house bounds are rebuilt from the
 * quest's saved origin and rotation, and playing() gates the door, break and place handlers.
 */
package com.sytevia.catmod.quest;

import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.entity.GiftCat;
import com.sytevia.catmod.entity.TheCat;
import com.sytevia.catmod.entity.VisitingCat;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keeps the player near a scene. While a knocking cat waits, the player is kept
 * near the inside of the door; while a cat is talking, going beyond TALK_RANGE
 * teleports the player back to it; and while the hide-and-seek stage plays, the
 * house's doors stay shut and the player is returned inside unless hiding.
 */
@EventBusSubscriber(modid = "catmod")
public final class SceneLeash {

    private SceneLeash() {}

    /**
     * Straight-line distances in blocks; a player exactly at the limit is left alone, because only
     * a greater distance triggers a pull.
     */
    private static final double TALK_RANGE = 14.0;
    private static final double KNOCK_RANGE = 15.0;

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        // Runs on one tick in five. Client-side players and spectators are skipped.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.tickCount % 5 != 0 || p.isSpectator()) return;
        // A knocking visitor keeps the player near the inside of its door.
        for (VisitingCat v : p.serverLevel().getEntitiesOfClass(VisitingCat.class, p.getBoundingBox().inflate(256))) {
            // Only a knocking visitor owned by this player counts, and the first one found ends
            // the tick through the return below, even if the player is within range.
            if (!v.ownedBy(p.getUUID()) || !v.knocking()) continue;
            Vec3 inside = v.insideDoor();
            // A player 20 blocks from the inside point is pulled back; at 15 blocks they stay.
            if (p.position().distanceTo(inside) > KNOCK_RANGE) {
                // This searches up to 3 blocks above and below for a spot to stand on, and falls
                // back to the raw inside point if none is free.
                Vec3 at = standable(p.serverLevel(), inside, 3);
                glitchTo(p, at != null ? at : inside, v.position().add(0, 2, 0));
            }
            return;
        }
        Entity cat = talkingCat(p);
        if (cat != null) {
            if (p.distanceTo(cat) > TALK_RANGE) backTo(p, cat);
            return;
        }
        if (!playing(p)) return;
        AABB house = houseBox(p);
        if (house == null) return;
        // Runs every fifth tick, so a door opened by other means is closed again within five
        // ticks.
        shutDoors(p);
        // Outside the house and not hiding: put the player back inside.
        if (!house.contains(p.position()) && HideAndSeek.hiding(p) == null) backInside(p, house);
    }

    /** The cat you may not wander away from, if someone's meeting one. */
    @Nullable
    private static Entity talkingCat(ServerPlayer p) {
        // Search order sets priority: any TheCat in SUMMON or TALK, whoever owns it, wins over an
        // owned VisitingCat in ENTER or LOOK, which wins over any owned GiftCat in any phase.
        AABB near = p.getBoundingBox().inflate(64);
        for (TheCat c : p.serverLevel().getEntitiesOfClass(TheCat.class, near))
            if (c.phase() == TheCat.SUMMON || c.phase() == TheCat.TALK) return c;
        for (VisitingCat c : p.serverLevel().getEntitiesOfClass(VisitingCat.class, near))
            if (c.ownedBy(p.getUUID()) && (c.phase() == VisitingCat.ENTER || c.phase() == VisitingCat.LOOK)) return c;
        for (GiftCat c : p.serverLevel().getEntitiesOfClass(GiftCat.class, near))
            if (c.ownedBy(p.getUUID())) return c;
        return null;
    }

    private static void backTo(ServerPlayer p, Entity cat) {
        // About three blocks in front of the cat, on a block you can actually stand on.
        Vec3 front = cat.position().add(Vec3.directionFromRotation(0, cat.getYRot()).scale(3));
        Vec3 at = standable(p.serverLevel(), front, 3);
        if (at == null) at = cat.position(); // beside it will do
        glitchTo(p, at, cat.position().add(0, 2, 0));
    }

    private static void backInside(ServerPlayer p, AABB house) {
        Vec3 c = house.getCenter();
        Vec3 best = null;
        double bestD = Double.MAX_VALUE;
        // Scans the house's full width and depth, from its floor block up to six blocks above it.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(house.minX, house.minY, house.minZ),
                BlockPos.containing(house.maxX, house.minY + 6, house.maxZ))) {
            if (!free(p.serverLevel(), pos)) continue;
            // Keeps the free spot nearest a point one block above the floor at the house's centre.
            // Squared distance is enough for comparing. If no spot is free, the player is not
            // moved.
            double d = Vec3.atBottomCenterOf(pos).distanceToSqr(c.x, house.minY + 1, c.z);
            if (d < bestD) { bestD = d; best = Vec3.atBottomCenterOf(pos); }
        }
        if (best != null) glitchTo(p, best, null);
    }

    private static void glitchTo(ServerPlayer p, Vec3 at, @Nullable Vec3 lookAt) {
        PacketDistributor.sendToPlayer(p, new Haunting.Glitch(30));
        p.playNotifySound(CatSounds.RPS_STATIC.get(), SoundSource.MASTER, 0.8f, 1.0f);
        p.playNotifySound(CatSounds.TURN_NOISE.get(), SoundSource.MASTER, 0.4f, 1.0f);
        float yaw = p.getYRot(), pitch = p.getXRot(); // default: back as you were
        if (lookAt != null) {
            // The vector runs from the destination's eye height, so the player's view, not their
            // feet, is aimed at the target.
            Vec3 d = lookAt.subtract(at.add(0, p.getEyeHeight(), 0));
            // With the target due +z, atan2 gives 90 degrees and yaw becomes 0. A target above the
            // eyes gives a negative pitch, which tilts the view upward.
            yaw = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90.0f;
            pitch = (float) (-(Mth.atan2(d.y, d.horizontalDistance()) * Mth.RAD_TO_DEG));
        }
        // Dismounting first lets the player move alone instead of staying attached to a vehicle.
        // Zeroing velocity afterward stops any leftover motion from carrying them off the chosen
        // spot.
        p.stopRiding();
        p.teleportTo(p.serverLevel(), at.x, at.y, at.z, yaw, pitch);
        p.setDeltaMovement(Vec3.ZERO);
    }

    private static boolean free(ServerLevel level, BlockPos pos) {
        // Both the feet and head blocks must have no collision, and the block below must have a
        // sturdy top face.
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
            && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()
            && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    /** A standable spot near {@code at}: at its height, or up to {@code range} blocks up or down. */
    @Nullable
    private static Vec3 standable(ServerLevel level, Vec3 at, int range) {
        BlockPos base = BlockPos.containing(at);
        // Tries offsets in the order 0, 0, -1, +1, -2, +2, up to ±range, so a lower spot wins over
        // an equally distant higher one. The x and z of the result are unchanged; y is the bottom
        // of the free block.
        for (int i = 0; i <= range; i++) for (int dy : new int[]{-i, i}) {
            BlockPos p = base.above(dy);
            if (free(level, p)) return new Vec3(at.x, p.getY(), at.z);
        }
        return null;
    }

    // -------------------------------------------------------------- the house ---

    /** The built house's bounds (server-authoritative, from the recorded plan). */
    @Nullable
    static AABB houseBox(ServerPlayer p) {
        CompoundTag d = HouseQuest.data(p);
        // Returns null until the house is marked as placed. The origin is stored as a packed long
        // and the rotation as an enum ordinal.
        if (!d.getBoolean("placed")) return null;
        List<HousePlan.Entry> plan = HousePlan.entries(BlockPos.of(d.getLong("origin")),
                Rotation.values()[d.getInt("rotation")]);
        // Takes the minimum and maximum block coordinates over all plan entries.
        int x0 = Integer.MAX_VALUE, y0 = x0, z0 = x0, x1 = Integer.MIN_VALUE, y1 = x1, z1 = x1;
        for (HousePlan.Entry e : plan) {
            BlockPos q = e.pos();
            x0 = Math.min(x0, q.getX()); y0 = Math.min(y0, q.getY()); z0 = Math.min(z0, q.getZ());
            x1 = Math.max(x1, q.getX()); y1 = Math.max(y1, q.getY()); z1 = Math.max(z1, q.getZ());
        }
        // Adding 1 to the maxima covers whole blocks: entries from x=10 to x=14 give a box from 10
        // to 15.
        return new AABB(x0, y0, z0, x1 + 1, y1 + 1, z1 + 1);
    }

    private static boolean doorOfHouse(ServerPlayer p, BlockPos pos) {
        AABB house = houseBox(p);
        // The door block's centre is tested against the house box grown by half a block on every
        // side.
        return house != null && house.inflate(0.5).contains(Vec3.atCenterOf(pos));
    }

    /** Closes every open door of the house. */
    private static void shutDoors(ServerPlayer p) {
        // Reads origin and rotation without checking the placed flag; onTick calls this only after
        // houseBox has returned a non-null box.
        CompoundTag d = HouseQuest.data(p);
        for (HousePlan.Entry e : HousePlan.entries(BlockPos.of(d.getLong("origin")),
                Rotation.values()[d.getInt("rotation")])) {
            BlockState s = p.level().getBlockState(e.pos());
            // Only open door blocks are changed, and the player is passed as the cause of the
            // change.
            if (s.getBlock() instanceof DoorBlock door && s.getValue(DoorBlock.OPEN))
                door.setOpen(p, p.level(), s, e.pos(), false);
        }
    }

    /** The house's doors stay shut while the hide-and-seek stage plays. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onUse(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!playing(p)) return;
        BlockState s = p.level().getBlockState(event.getPos());
        if (!(s.getBlock() instanceof DoorBlock)) return;
        if (!doorOfHouse(p, event.getPos())) return;
        // This runs at HIGH priority, ahead of normal-priority handlers. Cancelling with FAIL
        // consumes the click, so the door stays shut.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        // A low-pitched close sound and an action-bar message show the player the door is locked.
        p.level().playSound(null, event.getPos(), SoundEvents.WOODEN_DOOR_CLOSE,
            SoundSource.BLOCKS, 1.0f, 0.5f);
        p.displayClientMessage(Component.translatable("quest.catmod.hs.locked"), true);
    }

    /** No breaking or placing blocks while the hide-and-seek stage plays. */
    @SubscribeEvent
    static void onBreak(BlockEvent.BreakEvent event) {
        // Cancels any break by the player while the stage plays, whether or not the block belongs
        // to the house.
        if (event.getPlayer() instanceof ServerPlayer p && playing(p)) event.setCanceled(true);
    }

    @SubscribeEvent
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Placement is blocked in the same way, again anywhere in the world.
        if (event.getEntity() instanceof ServerPlayer p && playing(p)) event.setCanceled(true);
    }

    private static boolean playing(ServerPlayer p) {
        // Both conditions must hold: the quest is at HS_PLAY and the player is in the overworld.
        // In any other dimension every house rule is off.
        return HouseQuest.stage(p) == HouseQuest.HS_PLAY && p.level().dimension() == Level.OVERWORLD;
    }
}
