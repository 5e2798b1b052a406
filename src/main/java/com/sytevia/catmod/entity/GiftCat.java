/*
 * A story cat, spawned by appear() beside a pinata body and facing one player, who steps through
 * four synced phases: GIFT, WAIT_HIT, SAD and SNAP. Only the server advances the phase. It does so
 * in tick() by comparing phaseTicks with fixed tick marks. The phase is stored in synced entity
 * data, and every change zeroes phaseTicks on each side through onSyncedDataUpdated. Because of
 * that, talk, face, darkness and animation all count from the start of the current phase. WAIT_HIT
 * is the only phase that waits on other state: the linked PinataBody must have lain fallen long
 * enough.
 */
package com.sytevia.catmod.entity;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatParticles;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.house.HouseGame;
import com.sytevia.catmod.quest.Haunting;
import com.sytevia.catmod.quest.HouseQuest;

import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The cat that brings the pinata. She runs through four phases:
 *
 *   GIFT     — talks, hands over the bat if the player has none, swings.
 *   WAIT_HIT — waits until the pinata body has fallen and lain a while.
 *   SAD      — asks what's wrong; night falls and her face turns dark.
 *   SNAP     — snaps her fingers and sends the player into the House Game
 *              at the right quest stage, then vanishes.
 */
@EventBusSubscriber(modid = "catmod")
public class GiftCat extends PathfinderMob implements GeoEntity,
        CatRig {

    /**
     * Phase codes kept in PHASE, in story order; readAdditionalSaveData clamps with Math.min
     * against SAD, so SNAP must stay the highest value.
     */
    public static final int GIFT = 0;
    public static final int WAIT_HIT = 1;
    public static final int SAD = 2;
    public static final int SNAP = 3;
    /**
     * Synced phase; setting a different value fires onSyncedDataUpdated on both sides, which is
     * what restarts phaseTicks.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(GiftCat.class, EntityDataSerializers.INT);

    /**
     * IDLE and CHEEKS loop for as long as they are chosen; SWING plays once per selection.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation CHEEKS = RawAnimation.begin().thenLoop("cheeks");
    private static final RawAnimation SWING = RawAnimation.begin().thenPlay("swing");

    /** Tick of the swing's whoosh during GIFT. */
    private static final int WHACK_AT = 292;
    /**
     * The swing animation is shown while phaseTicks is in [270, 314) during GIFT; WHACK_AT 292
     * falls inside that window.
     */
    private static final int SWING_AT = 270;
    private static final int SWING_END = 314;
    /**
     * Plays the look animation once and holds its last frame until she is discarded.
     */
    private static final RawAnimation SNAP_ANIM = RawAnimation.begin().thenPlayAndHold("look");
    /**
     * Exact GIFT tick for the bat check, so the check runs once per GIFT phase.
     */
    private static final int GIVE_BAT = 237;
    /**
     * The GIFT check is strictly greater, so the phase moves to WAIT_HIT on tick 324.
     */
    private static final int GIFT_END = 323;
    /** Ticks the body must have lain fallen before she turns sad. */
    private static final int AFTER_FALL = 70;
    /**
     * SAD ends on tick 378, which leaves time for the last line starting at 218.
     */
    private static final int SAD_END = 378;
    /**
     * SNAP acts at tick 65: with the doubled animation speed, that is about 130 animation ticks
     * in.
     */
    private static final int SNAP_AT = 65;
    private static final int SNAP_END = 100;
    /** Animation speed during the snap. */
    private static final double SNAP_SPEED = 2.0;
    /** Tick in SAD when night falls and her face turns dark. */
    private static final int FUN_TICK = 154;

    /**
     * GIFT speech handed to CatTalk along with phaseTicks; the leading numbers 10, 83 and 215 all
     * come before GIFT_END.
     */
    private static final CatTalk.Line[] GIFT_LINES = {
        new CatTalk.Line(10,
            "Surprise! Good morning, █████!",
            CatSounds.voice("gift1"),
            "33344440411444222223333344000004443331144443333333333333333333",
            47, 68),
        new CatTalk.Line(83,
            "I made you a present... a piñata! Just for you!",
            CatSounds.voice("gift2"),
            "2200222133333344442201422322300030000000000002222001133333322230322200000000000000200000002223200022333404443444"),
        new CatTalk.Line(215,
            "Here, take this bat... and give it a good WHACK!",
            CatSounds.voice("gift3"),
            "3300333333444000033303333111222220330000022002200222222233330333333222003444344400022222223033"),
    };
    /**
     * SAD speech; the second line starts at 107, before the nightfall at FUN_TICK 154.
     */
    private static final CatTalk.Line[] SAD_LINES = {
        new CatTalk.Line(1,
            "Oh? What's wrong? Didn't you like it?",
            CatSounds.voice("sad1"),
            "440004444000000000000442222233333444444443300000000003330000000003223334322230333"),
        new CatTalk.Line(107,
            "Aren't we having... fun?",
            CatSounds.voice("sad2"),
            "000022243330433222223333330000000000000000000000030303000000032222222333"),
        new CatTalk.Line(218,
            "Then... I have a very special game. Just for you.",
            CatSounds.voice("sad3"),
            "3330032222222333300000000000222222232223322243333312223032223333333331110000000000000032223333400000000444443333444444444"),
    };
    /**
     * Shared empty set for WAIT_HIT and SNAP, so talk, face and censoring have no lines to work
     * from in those phases.
     */
    private static final CatTalk.Line[] NONE = {};

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks since the last phase change, counted separately on client and server; the client uses
     * it for animation and face.
     */
    private int phaseTicks;
    /**
     * Player she follows and talks to; while null, tick() stops after super.tick().
     */
    private UUID owner;
    /**
     * UUID of the pinata body whose fall WAIT_HIT waits on.
     */
    private UUID body;

    /**
     * With no AI she never paths or runs goals; her position changes only through appear(),
     * Grounded.snap and her yaw turning.
     */
    public GiftCat(EntityType<? extends GiftCat> type, Level level) {
        super(type, level);
        setNoAi(true);
        setInvulnerable(true);
        setPersistenceRequired();
    }

    /**
     * Appear beside the body, facing her player. Finds a column where she
     * can actually stand.
     */
    public static void appear(ServerPlayer player, PinataBody pinata) {
        // create can return null, in which case nothing spawns.
        GiftCat cat = CatMod.GIFT_CAT.get().create(player.serverLevel());
        if (cat == null) return;
        // Owner and body are set before addFreshEntity, so her first server tick already has both.
        cat.owner = player.getUUID();
        cat.body = pinata.getUUID();
        Vec3 at = freeSpotBeside(player, pinata);
        cat.moveTo(at.x, at.y, at.z, yawTo(at, player.position()), 0);
        player.serverLevel().addFreshEntity(cat);
        // The puff rises from chest height, and the confetti from above her head with a stronger
        // upward push.
        cat.burst(player.serverLevel(), CatParticles.PUFF.get(), at.add(0, 1.5, 0), 14, 0.25, 0.05);
        cat.burst(player.serverLevel(), CatParticles.CONFETTI.get(), at.add(0, 2.5, 0),
                30, 0.2, 0.3);
        sound(player.serverLevel(), CatSounds.POP, at, 1.5f, 1f);
        sound(player.serverLevel(), CatSounds.GIFT_JINGLE, at, 2f, 1f);
    }

    /** A free spot on solid ground around the body; falls back to in front of the player. */
    private static Vec3 freeSpotBeside(ServerPlayer player, PinataBody pinata) {
        ServerLevel level = player.serverLevel();
        // Horizontal unit direction from the body toward the player, used to score candidate
        // angles.
        Vec3 toPlayer = player.position().subtract(pinata.position())
                .multiply(1, 0, 1).normalize();
        Vec3 best = null;
        double bestScore = Double.MAX_VALUE;
        // Four rings of 16 directions each, in steps of 22.5°, which gives 64 candidates.
        for (double dist : new double[]{1.8, 2.4, 3.0, 3.8}) {
            for (int i = 0; i < 16; i++) {
                double a = i * Math.PI / 8;
                Vec3 dir = new Vec3(Math.cos(a), 0, Math.sin(a));
                Vec3 p = new Vec3(pinata.getX(), 0, pinata.getZ()).add(dir.scale(dist));
                // The search starts one block above the body's block and goes down through
                // groundNear.
                BlockPos f = groundNear(level, BlockPos.containing(p.x, pinata.getY() + 1, p.z));
                if (f == null) continue;
                Vec3 feet = new Vec3(p.x, f.getY(), p.z);
                // Spots more than 3 blocks above or below the player are rejected.
                if (Math.abs(feet.y - player.getY()) > 3) continue;
                // The box is 0.9 wide and 3.1 tall; it must be free of collisions and liquid.
                AABB box = new AABB(feet.x - 0.45, feet.y, feet.z - 0.45,
                        feet.x + 0.45, feet.y + 3.1, feet.z + 0.45);
                if (!level.noCollision(box) || level.containsAnyLiquid(box)) continue;
                // Prefer about 1.2 rad off the body→player line, then the nearer ring.
                double off = Math.abs(Math.acos(Mth.clamp(dir.dot(toPlayer), -1, 1)) - 1.2);
                // Angle error outweighs distance: on the body→player line, ring 1.8 scores
                // 1.2·3+1.8=5.4, while 67.5° (1.178 rad) on the same ring scores about
                // 0.07+1.8=1.87.
                double score = off * 3 + dist;
                if (score < bestScore) {
                    bestScore = score;
                    best = feet;
                }
            }
        }
        // With no valid candidate, she stands 2.5 blocks ahead of the player along the player's
        // horizontal look direction.
        return best != null ? best : player.position().add(
                player.getLookAngle().multiply(1, 0, 1).normalize().scale(2.5));
    }

    /** The first spot at or up to five blocks below {@code from} that has solid ground under it. */
    @Nullable
    private static BlockPos groundNear(ServerLevel level, BlockPos from) {
        // Checks from, then up to five blocks below it; each candidate counts as ground only if
        // the block beneath it has a collision shape.
        for (int i = 0; i < 6; i++) {
            BlockPos pos = from.below(i);
            if (!level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty())
                return pos;
        }
        return null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PHASE, GIFT);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Resets on any phase change, whether it comes from the server's set or from a client
        // sync.
        if (PHASE.equals(key)) phaseTicks = 0;
    }

    public int phase() {
        return entityData.get(PHASE);
    }

    @Override
    public void tick() {
        // The counter and body/head rotation run on both sides, and the server-only logic begins
        // after the level check.
        super.tick();
        phaseTicks++;
        yBodyRot = yHeadRot = getYRot();
        if (!(level() instanceof ServerLevel lvl) || owner == null) return;
        // Every 5 ticks she is dropped onto the ground below if she is hovering above it.
        if (tickCount % 5 == 0) Grounded.snap(this);
        // If the owner is not in this level, nothing in the story advances.
        ServerPlayer p = (ServerPlayer) lvl.getPlayerByUUID(owner);
        if (p == null) return;
        int t = phaseTicks;
        // Stand and face the player — she talks TO you.
        setYRot(Mth.approachDegrees(getYRot(), yawTo(position(), p.position()), 6));
        // Receives the current phase's lines and the phase-relative tick.
        CatTalk.sayDue(this, lines(), t);
        switch (phase()) {
            case GIFT -> {
                if (t == 20) sound(lvl, CatSounds.GIGGLE, position().add(0, 2, 0), 1f, 1f);
                // The bat is given only if the player holds none; if the inventory is full it is
                // dropped at the player instead.
                if (t == GIVE_BAT && !p.getInventory().hasAnyMatching(
                        s -> s.is(CatMod.BAT.get()))) {
                    ItemStack bat = new ItemStack(CatMod.BAT.get());
                    if (!p.getInventory().add(bat)) p.drop(bat, false);
                    sound(lvl, CatSounds.POP, p.position(), 0.8f, 1.4f);
                }
                if (t == WHACK_AT)
                    sound(lvl, CatSounds.WHOOSH, position().add(0, 1.5, 0), 1.2f, 0.8f);
                if (t > GIFT_END) entityData.set(PHASE, WAIT_HIT);
            }
            case WAIT_HIT -> {
                PinataBody b = pinata(lvl);
                // If the body is not loaded or is gone, pinata() returns null and she stays in
                // WAIT_HIT.
                if (b != null && b.fallen() && b.fallenTicks() >= AFTER_FALL)
                    entityData.set(PHASE, SAD);
            }
            case SAD -> {
                // The day time is rounded down to the day's start, then 18000 is added: 30500
                // gives 24000+18000=42000.
                if (t == FUN_TICK) {
                    // Jump to midnight of the current day.
                    lvl.setDayTime(lvl.getDayTime() / 24000 * 24000 + 18000);
                    PacketDistributor.sendToPlayer(p, new Haunting.Glitch(25));
                    sound(lvl, CatSounds.FACE_STINGER, p.getEyePosition(), 1.2f, 0.7f);
                }
                if (t >= SAD_END) entityData.set(PHASE, SNAP);
            }
            case SNAP -> {
                if (t == SNAP_AT) {
                    sound(lvl, CatSounds.SNAP, position().add(0, 2.5, 0), 2f, 1f);
                    sound(lvl, CatSounds.LAUGH_DARK, position().add(0, 2.5, 0), 2f, 0.9f);
                    burst(lvl, CatParticles.SPARKLE.get(), position().add(0, 2.6, 0),
                            12, 0.15, 0.1);
                    // She enters the House Game only when the quest is at the PINATA stage; at any
                    // other stage she still vanishes.
                    if (HouseQuest.stage(p) == HouseQuest.PINATA)
                        HouseGame.enter(p);
                    discard();
                } else if (t >= SNAP_END) {
                    burst(lvl, CatParticles.PUFF.get(), position().add(0, 1.5, 0), 14, 0.25, 0.08);
                    discard();
                }
            }
        }
    }

    /**
     * Returns false while owner is unset.
     */
    public boolean ownedBy(UUID player) {
        return player.equals(owner);
    }

    @Nullable
    private PinataBody pinata(ServerLevel lvl) {
        // Null when body is unset, not loaded in this level, or not a PinataBody.
        return body != null && lvl.getEntity(body) instanceof PinataBody b ? b : null;
    }

    private CatTalk.Line[] lines() {
        return switch (phase()) {
            case GIFT -> GIFT_LINES;
            case SAD -> SAD_LINES;
            default -> NONE;
        };
    }

    private static float yawTo(Vec3 from, Vec3 to) {
        // Minecraft yaw is 0 when facing +Z, so 90° is subtracted from the atan2 angle: a target
        // at +Z gives 90−90=0.
        return (float) (Mth.atan2(to.z - from.z, to.x - from.x) * (float) (180 / Math.PI)) - 90;
    }

    private static void sound(ServerLevel lvl, Supplier<SoundEvent> sound, Vec3 at,
                              float volume, float pitch) {
        // A null player means every nearby player hears it, the owner included.
        lvl.playSound(null, at.x, at.y, at.z, sound.get(), SoundSource.NEUTRAL, volume, pitch);
    }

    private void burst(ServerLevel lvl, ParticleOptions type, Vec3 at, int n,
                              double speed, double up) {
        for (int i = 0; i < n; i++) {
            // Each particle gets a random horizontal heading with speed×[0.5,1.5): 0.25 gives
            // 0.125–0.375. With count 0 the vector is sent as velocity.
            double a = random.nextDouble() * Math.PI * 2;
            double s = speed * (0.5 + random.nextDouble());
            lvl.sendParticles(type, at.x, at.y, at.z, 0,
                    Math.cos(a) * s, up * (0.5 + random.nextDouble()), Math.sin(a) * s, 1);
        }
    }

    /** Dark from nightfall in SAD through the whole snap. */
    public boolean dark() {
        // True for all of SNAP, and in SAD from tick 154 on.
        return phase() == SNAP || (phase() == SAD && phaseTicks >= FUN_TICK);
    }

    // ---- CatRig ----

    @Override
    public boolean scarySkin() {
        // The scary skin follows dark() exactly.
        return dark();
    }

    @Override
    public int face() {
        // The face comes from the current phase's lines at phaseTicks; in phases using NONE it has
        // no lines to draw on.
        return CatTalk.face(lines(), phaseTicks);
    }

    @Override
    public boolean censored() {
        // Censoring is decided from the same lines and tick as face().
        return CatTalk.censored(lines(), phaseTicks);
    }

    @Override
    public float stare(float partialTick) {
        // She never stares.
        return 0;
    }

    @Override
    public float lookWeight(float partialTick) {
        // The look weight is dropped to 0 only during SAD.
        return phase() == SAD ? 0 : 1;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Owner and body are written only when set; the phase is always written.
        super.addAdditionalSaveData(tag);
        if (owner != null) tag.putUUID("owner", owner);
        if (body != null) tag.putUUID("body", body);
        tag.putInt("phase", phase());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Saved SNAP (3) is clamped to SAD (2); when the loaded phase differs from the current
        // one, the set also resets phaseTicks to 0.
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("owner")) owner = tag.getUUID("owner");
        if (tag.hasUUID("body")) body = tag.getUUID("body");
        // A reload never resumes past SAD.
        entityData.set(PHASE, Math.min(tag.getInt("phase"), SAD));
    }

    /**
     * The check short-circuits, so super.hurt is never reached for any other damage type.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only a generic kill can hurt her.
        return source.is(DamageTypes.GENERIC_KILL) && super.hurt(source, amount);
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Returning false keeps her out of the saved entities, and removeWhenFarAway keeps distance
     * despawning from removing her.
     */
    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSq) {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 6 ticks. SNAP takes priority, then the GIFT swing window, then cheeks in SAD
        // or idle otherwise.
        controllers.add(new AnimationController<>(this, "main", 6, state -> {
            if (phase() == SNAP) return state.setAndContinue(SNAP_ANIM);
            if (phase() == GIFT && phaseTicks >= SWING_AT && phaseTicks < SWING_END)
                return state.setAndContinue(SWING);
            return state.setAndContinue(phase() == SAD ? CHEEKS : IDLE);
        }).setAnimationSpeedHandler(cat -> cat.phase() == SNAP ? SNAP_SPEED : 1));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @SubscribeEvent
    static void onAttributes(EntityAttributeCreationEvent event) {
        // Living entities need an attribute set registered for their type; she gets only the
        // default mob attributes.
        event.put(CatMod.GIFT_CAT.get(), Mob.createMobAttributes().build());
    }
}
