/*
 * Runs a scripted visitor as a state machine driven by a synced int phase: clients read it for the
 * GeckoLib clip, speed, face and stare, while the server tick plays each phase's timed sounds,
 * lines, particles and house changes. arrive() spawns her at the shut door in KNOCK. An opened
 * door moves her to ENTER, whose tick 188 teleports her upstairs into WAIT, and the owner walking
 * up starts LOOK, where the house is rebuilt, decorated and she is discarded. watch() instead
 * spawns her in WATCH, which turns to FLASH near the owner and then discards. owner, origin and
 * rotation locate the house plan and are saved with the entity.
 */
package com.sytevia.catmod.entity;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatParticles;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.quest.CuteHouse;
import com.sytevia.catmod.quest.HousePlan;
import com.sytevia.catmod.quest.HouseQuest;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The cat who visits the player's house: she knocks at the door, claps and talks her way in,
 * pops upstairs to wait for the player, then transforms the house one layer at a time,
 * decorates it and vanishes.
 *
 * <p>Persistent, invulnerable and without AI.
 */
@EventBusSubscriber(modid = "catmod")
public class VisitingCat extends PathfinderMob implements GeoEntity, CatRig {

    /** Phases — the synced int drives the animation controller and face(). */
    public static final int KNOCK = 0, ENTER = 1, LOOK = 2, WAIT = 3, WATCH = 4, FLASH = 5;

    /**
     * Synced to clients so the animation controller, face() and stare() follow the server's phase;
     * any change of its value resets phaseTicks through onSyncedDataUpdated.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(VisitingCat.class, EntityDataSerializers.INT);

    /** How far in front of the door she stands when she spawns. */
    private static final double KNOCK_DISTANCE = 1.7D;
    /**
     * Compared squared (16.0) against squared distances, both for the no-door fallback in KNOCK
     * and for the owner reaching her in WAIT.
     */
    private static final double MEET_DISTANCE = 4.0D;
    /**
     * WAIT giggles when the phase tick modulo this is half of it, so at ticks 120, 360, 600 and so
     * on.
     */
    private static final int WAIT_GIGGLE = 240;
    /**
     * WATCH switches to FLASH once the owner is closer than this, checked as a squared distance
     * under 12.25.
     */
    private static final double WATCH_TRIGGER = 3.5D;
    /**
     * FLASH discards her once its phase tick reaches this value.
     */
    private static final int FLASH_TICKS = 16;

    // --- Knock (loop of 48 ticks, knocks on these ticks of the loop) ---
    private static final int[] KNOCK_BEATS = {4, 12, 34, 42};

    /**
     * Knock loops, while Enter and look play once and hold their last pose, so WAIT keeps the end
     * pose of Enter.
     */
    private static final RawAnimation KNOCK_ANIM = RawAnimation.begin().thenLoop("Knock");
    private static final RawAnimation ENTER_ANIM = RawAnimation.begin().thenPlayAndHold("Enter");
    private static final RawAnimation LOOK_ANIM = RawAnimation.begin().thenPlayAndHold("look");
    // Playback speed of each clip.
    private static final double KNOCK_SPEED = 0.8333333333333334;
    private static final double ENTER_SPEED = 0.5D;
    private static final double LOOK_SPEED = 0.6914893617021277;

    /**
     * The phase tick is taken modulo this before being matched against KNOCK_BEATS, so tick 52
     * hits beat 4 again.
     */
    private static final int KNOCK_LOOP = 48; // wrap for the knock loop

    // Tick of ENTER at which she steps inside; also the snap tick of LOOK.
    private static final int STEP_INSIDE = 188;

    /**
     * Holds no lines, but is still passed to CatTalk in KNOCK, both in tick() and in face().
     */
    private static final CatTalk.Line[] KNOCK_LINES = new CatTalk.Line[]{};

    /** Ticks of the ENTER phase on which she claps. */
    private static final int[] CLAPS = {93, 113, 133};

    /**
     * Passed with the ENTER phase tick to CatTalk.sayDue on the server and to CatTalk.face for the
     * mouth on clients, so both sides read the same table against the same clock.
     */
    private static final CatTalk.Line[] ENTER_LINES = {
            new CatTalk.Line(1, "Why, hello again... What a lovely little house.",
                    CatSounds.VISIT_LINES.get(0),
                    "00000444422222222200022234442222233222220003030000040000004200000002232223222333333333322322222233"),
            new CatTalk.Line(108, "May I come in? Of course I may.",
                    CatSounds.VISIT_LINES.get(1),
                    "0000113333222222330222133333330000000022000022200330003444322222210133333"),
    };

    /**
     * Read the same way as ENTER_LINES, but against the LOOK phase tick.
     */
    private static final CatTalk.Line[] LOOK_LINES = {
            new CatTalk.Line(2, "Hmm... Cozy. But so brown... so gloomy.",
                    CatSounds.VISIT_LINES.get(2),
                    "00001111111100000000000033444433333300000000000000002334441001442222330000000000000344430003344411333"),
            new CatTalk.Line(112, "I know you like happy colors. Watch this.",
                    CatSounds.VISIT_LINES.get(3),
                    "00002223444344332223222330330222233444430000340004000222022333330333333"),
            new CatTalk.Line(198, "Ta-da... Happy colors, for a happy friend.",
                    CatSounds.VISIT_LINES.get(4),
                    "032223333222222222220002113333222344433304440044222222230333442223333"),
            new CatTalk.Line(278, "Now you'll never be alone. I'll be around... always.",
                    CatSounds.VISIT_LINES.get(5),
                    "0000033222223344443332223441303322034300000000000000222233133440222330000000000000004443003443003333"),
    };

    /** LOOK tick at which her stare starts fading in, and the length of the fade. */
    private static final int STARE = STEP_INSIDE + 194, STARE_FADE = 20;

    /**
     * Ticks between two layer transforms after the snap.
     */
    private static final int LAYER_TICKS = 3;
    /**
     * The LOOK snap shares STEP_INSIDE's value, 188.
     */
    private static final int SNAP = STEP_INSIDE;
    /**
     * LOOK tick at which she pops away and tells the quest the guests are done; this comes after
     * the stare has fully faded in at tick 402.
     */
    private static final int VANISH = 435;

    /**
     * GeckoLib keeps this entity's animation state here, and getAnimatableInstanceCache returns
     * it.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** Ticks in the current phase — the cues' clock, reset by the synced phase field. */
    private int phaseTicks;
    /**
     * Player UUID kept rather than the player object, so owner() looks the player up each time and
     * gets null while they are offline.
     */
    private UUID owner;
    /**
     * Together with rotation, places HousePlan.entries, which door(), the layer transforms and
     * decorate all read.
     */
    private BlockPos origin = BlockPos.ZERO;
    private Rotation rotation = Rotation.NONE;

    /**
     * With AI off she runs no goals or pathing, so every move in this class is a moveTo or
     * setYRot.
     */
    public VisitingCat(EntityType<? extends VisitingCat> type, Level level) {
        super(type, level);
        this.setNoAi(true);
        this.setInvulnerable(true);
        this.setPersistenceRequired();
    }

    /** Spawns her outside the door, facing outward, in the WATCH phase. */
    public static void watch(ServerPlayer player, BlockPos origin, Rotation rotation) {
        // Spawning quietly does nothing if the entity type cannot create an instance.
        VisitingCat cat = CatMod.VISITING_CAT.get().create(player.serverLevel());
        if (cat == null) return;
        cat.owner = player.getUUID();
        cat.origin = origin;
        cat.rotation = rotation;
        // The plan's north turned by the house rotation; she is placed 1.7 blocks along it from
        // the door's lower half.
        Direction out = rotation.rotate(Direction.NORTH);
        Vec3 spot = Vec3.atBottomCenterOf(cat.door()).add(Vec3.atLowerCornerOf(out.getNormal()).scale(KNOCK_DISTANCE));
        cat.moveTo(spot.x, spot.y, spot.z, out.toYRot(), 0);
        // Set before addFreshEntity so the first sync already carries WATCH rather than the KNOCK
        // default.
        cat.entityData.set(PHASE, WATCH);
        player.serverLevel().addFreshEntity(cat);
    }

    /**
     * Spawns her 1.7 blocks in front of the door, turned to face it, in the default KNOCK phase.
     */
    public static void arrive(ServerPlayer player, BlockPos origin, Rotation rotation) {
        VisitingCat cat = CatMod.VISITING_CAT.get().create(player.serverLevel());
        if (cat == null) return;
        cat.owner = player.getUUID();
        cat.origin = origin;
        cat.rotation = rotation;
        Direction out = rotation.rotate(Direction.NORTH);
        Vec3 spot = Vec3.atBottomCenterOf(cat.door()).add(Vec3.atLowerCornerOf(out.getNormal()).scale(KNOCK_DISTANCE));
        cat.moveTo(spot.x, spot.y, spot.z, out.getOpposite().toYRot(), 0);
        player.serverLevel().addFreshEntity(cat);
        // Shut the door if it's open.
        BlockPos door = cat.door();
        BlockState state = player.serverLevel().getBlockState(door);
        if (state.getBlock() instanceof DoorBlock d && state.getValue(DoorBlock.OPEN)) {
            d.setOpen(cat, player.serverLevel(), state, door, false);
        }
    }

    /** The lower half of the house's door, or the origin if the plan has no door. */
    private BlockPos door() {
        // Returns the first plan entry whose block is the lower half of a door.
        for (HousePlan.Entry e : HousePlan.entries(origin, rotation)) {
            if (e.state().getBlock() instanceof DoorBlock
                    && e.state().getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER) {
                return e.pos();
            }
        }
        return origin;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // KNOCK is the default, which is why arrive() never sets the phase.
        super.defineSynchedData(builder);
        builder.define(PHASE, KNOCK);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (PHASE.equals(key)) phaseTicks = 0;
    }

    public int phase() {
        return this.entityData.get(PHASE);
    }

    /**
     * Counts phase ticks on both sides, keeps body and head locked to the yaw, and on the server
     * runs the current phase's cues, ending in the phase changes that advance the script.
     */
    @Override
    public void tick() {
        super.tick();
        phaseTicks++;
        // Without AI nothing else turns the body or head, so they are pinned to the yaw every
        // tick.
        yBodyRot = yHeadRot = getYRot();
        // Only the server goes further; clients just keep the phase clock for face() and stare().
        if (!(level() instanceof ServerLevel lvl)) return;
        if (this.tickCount % 5 == 0) Grounded.snap(this);
        int t = phaseTicks;

        switch (phase()) {
            case KNOCK -> {
                BlockPos door = door();
                for (int beat : KNOCK_BEATS) {
                    // Each beat fires once per 48-tick loop, at loop ticks 4, 12, 34 and 42.
                    if (t % KNOCK_LOOP == beat) {
                        sound(lvl, CatSounds.KNOCK, Vec3.atCenterOf(door.above()), 1.6F,
                                0.95F + this.random.nextFloat() * 0.1F);
                    }
                }
                CatTalk.sayDue(this, KNOCK_LINES, t);
                BlockState state = lvl.getBlockState(door);
                Player p = owner();
                // A real door counts as open by its OPEN property; without a door block, the owner
                // standing within 4 blocks of the door position counts instead.
                boolean open = state.getBlock() instanceof DoorBlock
                        ? state.getValue(DoorBlock.OPEN)
                        : p != null && p.distanceToSqr(Vec3.atCenterOf(door)) < MEET_DISTANCE * MEET_DISTANCE;
                if (open && t > 10) {
                    this.entityData.set(PHASE, ENTER);
                }
            }
            case ENTER -> {
                CatTalk.sayDue(this, ENTER_LINES, t);
                for (int clap : CLAPS) {
                    if (t == clap) sound(lvl, CatSounds.CLAP, this.position().add(0, 2, 0), 1.2F,
                            0.9F + this.random.nextFloat() * 0.2F);
                }
                // stepInside sets WAIT, so the ENTER cues never run past this tick.
                if (t == STEP_INSIDE) stepInside(lvl);
            }
            case LOOK -> {
                CatTalk.sayDue(this, LOOK_LINES, t);
                List<HousePlan.Entry> plan = HousePlan.entries(origin, rotation);
                // The snap comes 188 ticks into the LOOK phase, when the house starts changing.
                if (t == SNAP) {
                    sound(lvl, CatSounds.SNAP, this.position().add(0, 2.5, 0), 2.0F, 1.0F);
                    sound(lvl, CatSounds.WHISTLE_UP, this.position().add(0, 2.5, 0), 1.0F, 1.2F);
                    burst(lvl, CatParticles.SPARKLE.get(), this.position().add(0, 2.6, 0), 10, 0.15, 0.1);
                }
                // One layer every LAYER_TICKS ticks after the snap.
                int since = t - SNAP - 1;
                int layer = since >= 0 && since % LAYER_TICKS == 0 ? since / LAYER_TICKS : -1;
                if (layer >= 0 && layer < HousePlan.LAYER_COUNT) {
                    // The chime only plays when transformLayer reports more than zero changed
                    // blocks, and it rises in pitch by 0.07 per layer.
                    if (CuteHouse.transformLayer(lvl, plan, layer) > 0) {
                        sound(lvl, CatSounds.CHIME, HousePlan.center(origin, rotation).add(0, layer, 0), 0.6F, 0.7F + layer * 0.07F);
                    }
                    // Sparkles on about a quarter of the layer's blocks.
                    for (HousePlan.Entry e : plan) {
                        if (e.layer() == layer && this.random.nextInt(4) == 0) {
                            burst(lvl, CatParticles.SPARKLE.get(), Vec3.atCenterOf(e.pos()), 1, 0.05, 0.05);
                        }
                    }
                }
                // The tick after the last layer, 189 + 3 × LAYER_COUNT, decorates the house and
                // sets off confetti 12 blocks above the plan centre.
                if (layer == HousePlan.LAYER_COUNT) {
                    CuteHouse.decorate(lvl, origin, rotation, this.random);
                    Vec3 top = HousePlan.center(origin, rotation).add(0, 12, 0);
                    burst(lvl, CatParticles.CONFETTI.get(), top, 90, 0.25, 0.4);
                    burst(lvl, CatParticles.PUFF.get(), top, 10, 0.3, 0.05);
                    sound(lvl, CatSounds.DING, top, 2.0F, 1.2F);
                    sound(lvl, CatSounds.POP, top, 2.0F, 1.0F);
                }
                if (t == VANISH) {
                    burst(lvl, CatParticles.PUFF.get(), this.position().add(0, 1.5, 0), 14, 0.25, 0.08);
                    burst(lvl, CatParticles.SPARKLE.get(), this.position().add(0, 1.5, 0), 10, 0.2, 0.1);
                    sound(lvl, CatSounds.POP, this.position(), 1.5F, 1.1F);
                    sound(lvl, CatSounds.GIGGLE, this.position().add(0, 2, 0), 1.5F, 1.0F);
                    // Quest notification happens before discard, while the owner lookup still
                    // works through this entity's level.
                    if (owner() instanceof ServerPlayer sp) HouseQuest.guestsDone(sp);
                    this.discard();
                }
            }
            case WAIT -> {
                Player p = owner();
                // Returning here skips the rest of the tick, so she waits frozen while the owner
                // is offline.
                if (p == null) return;
                // atan2 gives the angle from +X; subtracting 90 degrees turns it into the entity
                // yaw that faces the owner.
                float target = (float) (Mth.atan2(p.getZ() - getZ(), p.getX() - getX()) * Mth.RAD_TO_DEG) - 90.0F;
                this.setYRot(Mth.approachDegrees(this.getYRot(), target, 4.0F));
                if (t % WAIT_GIGGLE == WAIT_GIGGLE / 2) {
                    sound(lvl, CatSounds.GIGGLE, this.position().add(0, 2, 0), 0.8F, 0.9F);
                }
                // The height check needs the owner no more than one block below her, so standing
                // downstairs beneath her does not count.
                if (p.distanceToSqr(this) < MEET_DISTANCE * MEET_DISTANCE && p.getY() > getY() - 1) {
                    // Snaps to the exact heading so LOOK starts facing the owner instead of
                    // finishing the 4-degree turn.
                    this.setYRot(target);
                    this.entityData.set(PHASE, LOOK);
                }
            }
            case WATCH -> {
                Player p = owner();
                if (p == null) return;
                float target = (float) (Mth.atan2(p.getZ() - getZ(), p.getX() - getX()) * Mth.RAD_TO_DEG) - 90.0F;
                // Turns at half WAIT's rate, 2 degrees per tick.
                this.setYRot(Mth.approachDegrees(this.getYRot(), target, 2.0F));
                if (p.distanceToSqr(this) < WATCH_TRIGGER * WATCH_TRIGGER) {
                    this.entityData.set(PHASE, FLASH);
                }
            }
            case FLASH -> {
                if (t >= FLASH_TICKS) this.discard();
            }
        }
    }

    private void stepInside(ServerLevel lvl) {
        burst(lvl, CatParticles.PUFF.get(), this.position().add(0, 1.5, 0), 12, 0.25, 0.05);
        sound(lvl, CatSounds.POP, this.position(), 1.5F, 1.0F);
        Direction out = rotation.rotate(Direction.NORTH);
        // Four blocks inward from the door's lower half and four up, facing outward.
        Vec3 upstairs = Vec3.atBottomCenterOf(door().relative(out.getOpposite(), 4).above(4));
        this.moveTo(upstairs.x, upstairs.y, upstairs.z, out.toYRot(), 0);
        burst(lvl, CatParticles.PUFF.get(), upstairs.add(0, 1.5, 0), 12, 0.25, 0.05);
        sound(lvl, CatSounds.POP, upstairs, 1.0F, 0.8F);
        // Setting WAIT before the quest call means the phase change is already recorded when
        // HouseQuest is told.
        this.entityData.set(PHASE, WAIT);
        if (owner() instanceof ServerPlayer sp) HouseQuest.waitingUpstairs(sp);
    }

    public Vec3 insideDoor() {
        // Two blocks inward from the door's lower half, at floor centre.
        return Vec3.atBottomCenterOf(door().relative(rotation.rotate(Direction.NORTH).getOpposite(), 2));
    }

    public boolean knocking() {
        return phase() == KNOCK;
    }

    public boolean ownedBy(UUID player) {
        return player.equals(owner);
    }

    private Player owner() {
        // Returns null when no owner was set or the player is not in this level.
        return owner == null ? null : level().getPlayerByUUID(owner);
    }

    private static void sound(ServerLevel lvl, Supplier<SoundEvent> sound, Vec3 at, float volume, float pitch) {
        // A null player makes the sound reach every nearby player.
        lvl.playSound(null, at.x, at.y, at.z, sound.get(), SoundSource.NEUTRAL, volume, pitch);
    }

    /** Radial bursts with {@code sendParticles} count 0: {@code n} particles in random
     *  directions, each at a different speed, drifting up at {@code up}. */
    private void burst(ServerLevel lvl, ParticleOptions type, Vec3 at, int n, double speed, double up) {
        for (int i = 0; i < n; i++) {
            double angle = this.random.nextDouble() * Math.PI * 2;
            // Each particle's horizontal speed is between half and one and a half times speed, and
            // so is its upward drift relative to up.
            double s = speed * (0.5 + this.random.nextDouble());
            // With count 0, sendParticles treats the three offsets as one particle's velocity and
            // the last argument as its speed, so each loop sends exactly one particle along its
            // own angle.
            lvl.sendParticles(type, at.x, at.y, at.z, 0,
                    Math.cos(angle) * s, up * (0.5 + this.random.nextDouble()), Math.sin(angle) * s, 1.0);
        }
    }

    @Override
    public float stare(float partialTick) {
        if (phase() == FLASH) return 1;
        if (phase() != LOOK) return 0;
        // Fades from 0 to 1 over ticks 382 to 402 of LOOK; for example, phaseTicks 392 with
        // partialTick 0 gives (392 − 382) / 20 = 0.5.
        return Mth.clamp((phaseTicks + partialTick - STARE) / STARE_FADE, 0, 1);
    }

    @Override
    public int face() {
        return switch (phase()) {
            // These phases show face 0 rather than reading a line table.
            case WAIT, WATCH, FLASH -> 0;
            case ENTER -> CatTalk.face(ENTER_LINES, phaseTicks);
            case LOOK -> CatTalk.face(LOOK_LINES, phaseTicks);
            default -> CatTalk.face(KNOCK_LINES, phaseTicks);
        };
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Left out when no owner was set, and then readAdditionalSaveData keeps owner null.
        if (owner != null) tag.putUUID("owner", owner);
        tag.putLong("origin", origin.asLong());
        tag.putInt("rotation", rotation.ordinal());
        tag.putInt("phase", phase());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("owner")) owner = tag.getUUID("owner");
        origin = BlockPos.of(tag.getLong("origin"));
        // A missing tag reads as 0, which gives Rotation.NONE and the KNOCK phase.
        rotation = Rotation.values()[tag.getInt("rotation")];
        // Any loaded phase other than KNOCK restarts phaseTicks at 0, so a reloaded scene replays
        // that phase from its start.
        this.entityData.set(PHASE, tag.getInt("phase"));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only generic kill damage reaches the normal handler; every other source returns false.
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

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    // --- GeckoLib: clip and playback speed follow the phase ---

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length 0 switches clips instantly when the phase changes.
        controllers.add(new AnimationController<>(this, "main", 0, state -> state.setAndContinue(switch (phase()) {
            case ENTER, WAIT -> ENTER_ANIM;
            case LOOK, WATCH, FLASH -> LOOK_ANIM;
            default -> KNOCK_ANIM;
        })).setAnimationSpeedHandler(cat -> switch (cat.phase()) {
            case ENTER, WAIT -> ENTER_SPEED;
            case LOOK -> LOOK_SPEED;
            case WATCH, FLASH -> 0D; // held stills
            default -> KNOCK_SPEED;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @SubscribeEvent
    static void onAttributes(EntityAttributeCreationEvent event) {
        // Gives the entity type the plain mob attribute set, which the type needs in order to be
        // spawned.
        event.put(CatMod.VISITING_CAT.get(), Mob.createMobAttributes().build());
    }
}
