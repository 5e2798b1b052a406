package com.sytevia.catmod.entity;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatParticles;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.quest.HideAndSeek;
import com.sytevia.catmod.quest.HousePlan;
import com.sytevia.catmod.quest.HouseQuest;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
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
 * A scripted hide-and-seek partner bound to one player's house. He appears behind the player, invites them
 * to play, counts, searches, finds them, and after the last round says goodbye and vanishes.
 */
@EventBusSubscriber(modid = "catmod")
public class SeekerCat extends PathfinderMob implements GeoEntity, CatRig {


    // ---- Phases ----------------------------------------------------------------------------------------

    /** Standing behind the player until looked at. */
    public static final int BEHIND = 0;
    /** Inviting the player to play. */
    public static final int INVITE = 1;
    /** Finished speaking; waiting on the player's answer, nudging with a fresh line if they stall. */
    public static final int AWAIT = 2;
    /** Happy reaction to the answer. */
    public static final int CHEER = 3;
    /** Counting while the player hides. */
    public static final int COUNT = 4;
    /** Searching the house, heard but not seen. */
    public static final int SEEK = 5;
    /** Found the player in a bed. */
    public static final int FOUND_BED = 6;
    /** Found the player in a chest; the lid opens, then he surfaces. */
    public static final int FOUND_CHEST = 7;
    /** The player didn't hide; he challenges them to try again. */
    public static final int FOUND_OPEN = 8;
    /** Game over: says goodbye and vanishes. */
    public static final int END = 9;
    /** Briefly moved out of sight before the next phase. */
    public static final int MOVE = 10;

    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(SeekerCat.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ROUND =
            SynchedEntityData.defineId(SeekerCat.class, EntityDataSerializers.INT);

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation CHEER_ANIM = RawAnimation.begin().thenPlayAndHold("like");
    private static final RawAnimation WHISPER_ANIM = RawAnimation.begin().thenLoop("whisper");
    private static final int WHISPER_FROM = 172, WHISPER_TO = 222;
    private static final RawAnimation COUNT_ANIM = RawAnimation.begin().thenLoop("count");

    /** Time of day held while he is around. */
    private static final long MIDNIGHT = 18000;

    /** Ticks spent counting. */
    public static final int COUNT_TICKS = 530;
    /** Hide-and-seek rounds per playthrough: chest first, then bed. */
    public static final int ROUNDS = 2;
    private static final int FLASH = 10, SEEK_TICKS = 220, FOUND_TICKS = 180, FOUND_OPEN_TICKS = 210,
            END_TICKS = 272, MOVE_TICKS = 4;
    /** How centered the player's look must be before he notices. */
    private static final double FACING = 0.9;
    /** Look alignment at which the stare starts rising. */
    private static final double TURN_START = -0.3;
    private static final float BEHIND_BASE = 0.2f;

    // ---- Timings, in ticks ------------------------------------------------------------------------------
    private static final int STUTTER = 12;
    private static final int EMERGE = 50;
    private static final int BED_OUT = 60, BED_TURN = 30, BED_EMERGE = 100, BED_FOUND_TICKS = 354;
    private static final int CHEST_TURN = 20, CHEST_EMERGE = 80, CHEST_FOUND_TICKS = 253;

    private static final int INVITE_END = 356, CHEER_END = 167, DARKEN = 40;
    /** Nudge cadence while he's waiting — two nudges and he answers for you, so you can't stall. */
    private static final int AWAIT_NUDGE = 522, COUNT_LAUGH = 490;


    // ---- Bubble lines ---------------------------------------------------------------------------------

    private static final CatTalk.Line[] INVITE_LINES = {
            new CatTalk.Line(30, "Heh... Can't sleep, \u2588\u2588\u2588\u2588\u2588?", CatSounds.hs("invite1"),
                    "3300003200000222220000233333033333331100033333333333",
                    37, 56),
            new CatTalk.Line(94, "Heh-heh... Me neither. Let's play a little game... Hide... and seek!", CatSounds.hs("invite2"),
                    "0001100010001333330003333333333344440000000000032330133322332330333333300001100000000222222332220200000003333033333333300033"),
            new CatTalk.Line(229, "I count... you hide. Will you play with me?", CatSounds.hs("invite3"),
                    "000000002222332222233330000000334442222222233030000000000440040000033333300000033334440133334333311333"),
    };
    // When he notices he's being ignored, he reminds you what he wants.
    private static final CatTalk.Line[] AWAIT_LINES = {
            new CatTalk.Line(299, "Well? ...Will you play?", CatSounds.hs("nudge"),
                    "000000044442222222233330000000000430033000333444004444441111333333330000000000033"),
    };
    private static final CatTalk.Line[] CHEER_LINES = {
            new CatTalk.Line(1, "Hee-hee! Yes? Oh, yes! This will be... so... much... fun!", CatSounds.hs("cheer"),
                    "033033000000003333002222222222222223333333344404444444444443333222222223333330033333333343333113333300000033444444411100000222223303332200000022222333"),
    };
    private static final CatTalk.Line[] COUNT_LINES = {
            new CatTalk.Line(1, "Go on, hide... I'm counting.", CatSounds.hs("go"),
                    "33444442222233000300000222222222233300000000200200000000222200000001110003220233333303"),
            new CatTalk.Line(98, "One...", CatSounds.hs("one"), "0044222233333444444"),
            new CatTalk.Line(128, "Two...", CatSounds.hs("two"), "00222333233322332333"),
            new CatTalk.Line(158, "Three...", CatSounds.hs("three"), "0033303300300003444440000443333333333333"),
            new CatTalk.Line(209, "Four...", CatSounds.hs("four"), "00333344444444444"),
            new CatTalk.Line(237, "Five...", CatSounds.hs("five"), "00033332222222333"),
            new CatTalk.Line(263, "Six...", CatSounds.hs("six"), "0033030033003300003333330033333333303333333"),
            new CatTalk.Line(312, "Seven...", CatSounds.hs("seven"), "0003322223332222300003"),
            new CatTalk.Line(344, "Eight...", CatSounds.hs("eight"), "0033333330003333"),
            new CatTalk.Line(368, "Nine...", CatSounds.hs("nine"), "0033332222222223333"),
            new CatTalk.Line(402, "Ten...", CatSounds.hs("ten"), "0033022022233"),
            new CatTalk.Line(419, "Ready or not... here I come.", CatSounds.hs("ready"),
                    "00000000000422233334444443332222202333000000033333422222222303222211"),
    };
    // If you hide in a bed, that's where he finds you.
    private static final CatTalk.Line[] FOUND_BED_LINES = {
            new CatTalk.Line(140, "There you are...", CatSounds.hs("found_bed1"),
                    "330000222433404402220004"),
            new CatTalk.Line(179, "This isn't fun if you don't hide properly, \u2588\u2588\u2588\u2588\u2588.", CatSounds.hs("found_bed2"),
                    "000000330000000000033330000033333003322222333333322233333334434332222231142221144433333030000003300333033333303",
                    84, 119),
    };
    // And if you hide in the chest, then he will come for you there.
    private static final CatTalk.Line[] FOUND_CHEST_LINES = {
            new CatTalk.Line(110, "Peekaboo...", CatSounds.hs("found_chest1"),
                    "000013332221111444440004400044"),
            new CatTalk.Line(152, "Found you. Try harder next time.", CatSounds.hs("found_chest2"),
                    "0000000000032333334444400000003342222222244334443322200000023333303322211"),
    };
    // If you don't hide, he appears in front of you and reminds you of the rules.
    private static final CatTalk.Line[] FOUND_OPEN_LINES = {
            new CatTalk.Line(12, "You didn't even hide... How boring.", CatSounds.hs("open1"),
                    "00003430333233332222222222223303300000022000200002220000221100044444333033"),
            new CatTalk.Line(101, "Again. And this time... hide.", CatSounds.hs("open2"),
                    "00000000000002220223332222233000000000000022333333333332222222111000000000000002222222223033"),
    };
    private static final CatTalk.Line[] END_LINES = {
            new CatTalk.Line(1, "Ha-ha-ha... That was fun.", CatSounds.hs("end1"),
                    "220002200200020000000000002002200000003332220022233344440022002200222233333332000222233"),
            new CatTalk.Line(102, "Now go to sleep, \u2588\u2588\u2588\u2588\u2588. I'll have a little surprise for you in the morning.", CatSounds.hs("end2"),
                    "0000000003223044434433333333330110033333333333333000000000000220020000222222200333332232223323444142223334444433444400000000000333321444433333",
                    29, 66),
    };
    private static final CatTalk.Line[] NONE = new CatTalk.Line[0];


    // ---- State ----------------------------------------------------------------------------------------

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private int phaseTicks;
    private java.util.UUID owner;
    private net.minecraft.core.BlockPos origin = net.minecraft.core.BlockPos.ZERO;
    private net.minecraft.world.level.block.Rotation rotation = net.minecraft.world.level.block.Rotation.NONE;
    private int usedMask;
    private int nextPhase;
    private boolean answered;
    private int nudges;

    public SeekerCat(EntityType<? extends SeekerCat> type, Level level) {
        super(type, level);
        // With AI off he moves only through the explicit moveTo calls in the phase logic.
        setNoAi(true);
        setInvulnerable(true);
        setPersistenceRequired();
    }

    // ---- Summon ---------------------------------------------------------------------------------------

    public static void summonBehind(ServerPlayer player, net.minecraft.core.BlockPos origin,
                                    net.minecraft.world.level.block.Rotation rotation) {
        SeekerCat cat = CatMod.SEEKER_CAT.get().create(player.serverLevel());
        if (cat == null) return;
        cat.owner = player.getUUID();
        cat.origin = origin;
        cat.rotation = rotation;
        // Pick the least obstructed spot behind the player, preferring straight behind at about 2.2 blocks.
        net.minecraft.world.phys.Vec3 look = player.getLookAngle().multiply(1, 0, 1).normalize();
        // Fallback at 1.5 blocks behind, used only if no candidate beats Double.MAX_VALUE.
        net.minecraft.world.phys.Vec3 at = player.position().subtract(look.scale(1.5));
        double best = Double.MAX_VALUE;
        for (double dist : new double[]{2.4, 2.0, 1.6, 2.8, 1.3})
            for (double turn : new double[]{0, 0.35, -0.35, 0.7, -0.7, 1.05, -1.05}) {
                // Rotating the look by PI + turn points behind the player, offset by turn radians
                // to either side.
                net.minecraft.world.phys.Vec3 c = player.position()
                        .add(look.yRot((float) (Math.PI + turn)).scale(dist));
                double stuck = blockedVolume(player.level(), c, player.getY());
                // A blocked sample costs 100, far more than any angle or distance term, so the
                // least obstructed spot wins and the angle and distance from 2.2 blocks only break
                // ties; for example turn 0.35 at 2.4 scores 0.35 + 0.1 = 0.45 when clear.
                double score = stuck * 100 + Math.abs(turn) + Math.abs(dist - 2.2) * 0.5;
                if (score < best) {
                    best = score;
                    at = c;
                }
            }
        cat.moveTo(at.x, player.getY(), at.z, yawTo(at, player.position()), 0);
        player.serverLevel().addFreshEntity(cat);
    }

    /** How many sample points around a spot, up to body height, sit inside solid blocks. */
    private static double blockedVolume(Level level, net.minecraft.world.phys.Vec3 c, double y) {
        double stuck = 0;
        // The 0.81 bound lets the last step reach 0.8 despite floating-point drift, giving five
        // offsets per horizontal axis; dy covers 0.1 to 3.6 in eight steps.
        for (double dx = -0.8; dx <= 0.81; dx += 0.4)
            for (double dz = -0.8; dz <= 0.81; dz += 0.4)
                for (double dy = 0.1; dy < 3.7; dy += 0.5) {
                    net.minecraft.core.BlockPos p =
                            net.minecraft.core.BlockPos.containing(c.x + dx, y + dy, c.z + dz);
                    if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty())
                        // The centre column weighs triple.
                        stuck += Math.abs(dx) < 0.3 && Math.abs(dz) < 0.3 ? 3.0 : 1.0;
                }
        return stuck;
    }

    @Nullable
    public static SeekerCat of(ServerPlayer player) {
        // Only cats within 96 blocks of the player are found; one farther away counts as absent.
        return player.serverLevel().getEntitiesOfClass(SeekerCat.class, player.getBoundingBox().inflate(96),
                        c -> player.getUUID().equals(c.owner))
                .stream().findFirst().orElse(null);
    }

    /** He's counting, or early in the search — time to hide. */
    public boolean canHideNow() {
        // Hiding is allowed during the count and the first SEEK_TICKS - 20 = 200 ticks of the
        // search, which ends before the peek at tick 216 and the reveal at 220.
        return phase() == COUNT || (phase() == SEEK && phaseTicks < SEEK_TICKS - 20);
    }

    /** Whether the current phase keeps hidden players in their spots. */
    public boolean holdsHiders() {
        int p = phase();
        return p == COUNT || p == SEEK || p == FOUND_BED || p == FOUND_CHEST || p == MOVE;
    }

    /** Is a hiding spot of this type (1 = chest, 2 = bed) inside his house? */
    public boolean houseHas(int type) {
        // Scans a fixed 25 by 15 by 25 box around origin, about 9,000 blocks per call, and ignores
        // the house's rotation.
        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.betweenClosed(
                origin.offset(-12, -2, -12), origin.offset(12, 12, 12))) {
            net.minecraft.world.level.block.Block b = level().getBlockState(p).getBlock();
            if (type == HideAndSeek.CHEST ? b instanceof net.minecraft.world.level.block.ChestBlock
                    : b instanceof net.minecraft.world.level.block.BedBlock) return true;
        }
        return false;
    }

    /** Which hide type this round requires: chest (1) first, then bed (2). */
    public int requiredSpot() {
        // Rounds from 1 upward all require a bed.
        return round() == 0 ? HideAndSeek.CHEST : HideAndSeek.BED;
    }

    private int round() {
        return entityData.get(ROUND);
    }

    /** Was this type's hiding spot already used this game? */
    public boolean used(int hideType) {
        return (usedMask & hideType) != 0;
    }

    public boolean awaitingAnswer() {
        // The last invite line starts at tick 229, so answers are accepted from tick 270 of
        // INVITE, before the phase switches to AWAIT at INVITE_END.
        return phase() == AWAIT || (phase() == INVITE && phaseTicks > 269);
    }

    public void answer() {
        answered = true;
    }

    // ---- Tick -----------------------------------------------------------------------------------------

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PHASE, BEHIND);
        builder.define(ROUND, 0);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // phaseTicks resets on both sides whenever PHASE changes, so every timing in tick() and
        // the animation methods counts from 1 at the first tick of a phase, after the increment in
        // tick().
        if (PHASE.equals(key)) phaseTicks = 0;
    }

    public int phase() {
        return entityData.get(PHASE);
    }

    public int phaseTicks() {
        return phaseTicks;
    }

    private void setPhase(int p) {
        entityData.set(PHASE, p);
    }

    @Override
    public void tick() {
        super.tick();
        phaseTicks++;
        // Body and head always face the entity's heading.
        yBodyRot = yHeadRot = getYRot();
        // Phase logic runs only on the server; clients still count phaseTicks for the animation
        // methods, which keeps both sides in step after the sync reset.
        if (!(level() instanceof ServerLevel lvl)) return;
        ServerPlayer p = owner == null ? null : (ServerPlayer) lvl.getPlayerByUUID(owner);
        if (p == null) return;

        // Keep him on the ground, except while he is placed deliberately.
        int ph = phase();
        // Snapping is skipped in phases where he is placed on purpose (lowered beside a bed, at a
        // chest, unseen while searching or moving), because grounding would undo that placement.
        if (tickCount % 5 == 0 && ph != FOUND_BED && ph != FOUND_CHEST && ph != MOVE && ph != SEEK)
            Grounded.snap(this);

        int t = phaseTicks;

        // Hold the time at midnight while he's around.
        long day = lvl.getDayTime() / 24000;
        // Rewrites the time every server tick unless it already sits at MIDNIGHT within the
        // current day, so the day number is kept and only the time of day is pinned; for example
        // 30500 becomes 42000.
        if (lvl.getDayTime() % 24000 != MIDNIGHT) lvl.setDayTime(day * 24000 + MIDNIGHT);

        CatTalk.sayDue(this, lines(), t);

        switch (phase()) {
            case BEHIND -> {
                // Noticed once the player looks straight at his head from close by.
                net.minecraft.world.phys.Vec3 to = position().add(0, HEAD_Y, 0)
                        .subtract(p.getEyePosition()).normalize();
                if (p.getLookAngle().dot(to) > FACING && p.distanceTo(this) < 10) {
                    setPhase(INVITE);
                }
            }
            case INVITE -> {
                if (t == 1)
                    sound(lvl, CatSounds.FACE_STINGER, p.getEyePosition(), 1.6f, 1f);
                if (t >= INVITE_END) setPhase(AWAIT);
            }
            case AWAIT -> {
                if (answered) {
                    setPhase(CHEER);
                    break;
                }
                // Two nudges, evenly spaced out — then he assumes you've answered and starts the game.
                if (t % AWAIT_NUDGE == 0) {
                    // phaseTicks is zeroed here so the next nudge comes AWAIT_NUDGE ticks later;
                    // with AWAIT_NUDGE 522 the second nudge at about 1044 ticks sets answered, and
                    // the next tick moves to CHEER.
                    if (++nudges >= 2) answered = true;
                    // Resetting the tick count also restarts AWAIT_LINES, so the nudge line is
                    // spoken again on each cycle; the phase is sent again so that clients zero
                    // phaseTicks too and keep the face in step.
                    entityData.set(PHASE, AWAIT, true);
                }
            }
            case CHEER -> {
                if (t == CHEER_END) {
                    burst(lvl, CatParticles.PUFF.get(), position().add(0, 1.5, 0), 12, 0.25, 0.05);
                    sound(lvl, CatSounds.POP, position(), 1.2f, 1f);
                    goCount();
                }
            }
            case COUNT -> {
                // Counting music while the player hasn't hidden yet, and a laugh near the end.
                if ((t == 1 || t == 200 || t == 400) && HideAndSeek.hiding(p) == null)
                    sound(lvl, () -> CatSounds.hs("count_music").get(), position().add(0, 2, 0), 2.5f, 1f);
                if (t == COUNT_LAUGH) sound(lvl, () -> CatSounds.hs("count_laugh").get(), position().add(0, 2, 0), 3.0f, 1f);
                if (t >= COUNT_TICKS) setPhase(SEEK);
            }
            case SEEK -> seek(lvl, p, t);
            case FOUND_BED, FOUND_CHEST -> {
                // The chest lid opens at once; the stinger follows as he turns.
                if (phase() == FOUND_CHEST && t == CHEST_TURN)
                    sound(lvl, CatSounds.FOUND_STINGER, p.getEyePosition(), 1.8f, 1f);
                if (t == 1 && phase() == FOUND_CHEST) lidOpen(lvl, true);

                if (t >= (phase() == FOUND_BED ? BED_FOUND_TICKS : CHEST_FOUND_TICKS)) {
                    // The lid is closed before release(), since lidOpen() looks up the chest
                    // through the player's current hiding record.
                    if (phase() == FOUND_CHEST) lidOpen(lvl, false);
                    HideAndSeek.Hiding h = HideAndSeek.hiding(p);
                    // The hide type goes into usedMask before release(), because the hiding record
                    // is read here and release() comes after it.
                    if (h != null) usedMask |= h.type();
                    HideAndSeek.release(p);
                    // ROUND is set before the check, so round() below already reads the new count;
                    // with ROUNDS 2 the second find moves on to END.
                    entityData.set(ROUND, round() + 1);
                    if (round() >= ROUNDS) {
                        // All rounds played: move upstairs and say goodbye.
                        moveThen(upstairs(), porchYaw() + 180, END);
                    } else {
                        goCount();
                    }
                }
            }
            case FOUND_OPEN -> {
                if (t >= FOUND_OPEN_TICKS) goCount();
            }
            case END -> {
                // Turns to face the player, then vanishes in a puff.
                setYRot(net.minecraft.util.Mth.approachDegrees(getYRot(), yawTo(position(), p.position()), 8));
                if (t >= END_TICKS) {
                    burst(lvl, CatParticles.PUFF.get(), position().add(0, 1.5, 0), 14, 0.25, 0.08);
                    sound(lvl, CatSounds.POP, position(), 1.2f, 1f);
                    sound(lvl, CatSounds.GIGGLE, position().add(0, 2, 0), 1.2f, 1f);
                    HouseQuest.hideDone(p);
                    discard();
                }
            }
            case MOVE -> {
                if (t >= MOVE_TICKS) setPhase(nextPhase);
            }
        }
    }

    /** Searching: sounds wander through the house. If the player isn't hidden at tick 40 he confronts them
     *  in the open; otherwise he peeks at the hiding spot and then finds them. */
    private void seek(ServerLevel lvl, ServerPlayer p, int t) {
        HideAndSeek.Hiding h = HideAndSeek.hiding(p);
        // The check runs only on tick 40 exactly; a player who hides later is still found at
        // SEEK_TICKS, while one who never hides is confronted here and the phase leaves SEEK.
        if (t == 40 && h == null) {
            // Not hidden: appear in front of the player.
            net.minecraft.world.phys.Vec3 front = p.position()
                    .add(p.getLookAngle().multiply(1, 0, 1).normalize().scale(2));
            moveTo(front.x, p.getY(), front.z, yawTo(front, p.position()), 0);
            setPhase(FOUND_OPEN);
            return;
        }
        // Footsteps, doors, creaks and a giggle, each placed somewhere in the house.
        if (t % 11 == 0) {
            sound(lvl, () -> CatSounds.hs("step" + (1 + random.nextInt(4))).get(),
                    roomSpot(t), 1.4f, 0.9f + random.nextFloat() * 0.15f);
        }
        if (t == 30) sound(lvl, () -> CatSounds.hs("roam").get(), roomSpot(t), 1.2f, 1.0f);
        if (t == 85 || t == 190) sound(lvl, () -> CatSounds.hs("creak").get(), roomSpot(t), 1.2f, 0.95f);
        if (t == 135) sound(lvl, () -> CatSounds.hs("roam").get(), roomSpot(t), 1.0f, 0.9f);
        if (t == 60 || t == 150) sound(lvl, () -> SoundEvents.WOODEN_DOOR_OPEN, roomSpot(t), 0.9f, 0.8f);
        if (t == 70 || t == 160) sound(lvl, () -> SoundEvents.WOODEN_DOOR_CLOSE, roomSpot(t), 0.9f, 0.8f);
        if (t == 125) sound(lvl, CatSounds.GIGGLE, roomSpot(t), 0.5f, 0.85f);
        // Take his place at the hiding spot just before the reveal.
        if (t == 216 && h != null) peekAt(p, h);
        // With no hiding record at SEEK_TICKS the phase stays SEEK and ticks on without a find,
        // since the tick-40 branch cannot fire again.
        if (t >= SEEK_TICKS && h != null) {
            setPhase(h.type() == HideAndSeek.BED ? FOUND_BED : FOUND_CHEST);
        }
    }

    /** Place him at the hiding spot: his head beside the bed facing the player, or standing in front of
     *  the chest facing it. */
    private void peekAt(ServerPlayer p, HideAndSeek.Hiding h) {
        if (h.type() == HideAndSeek.BED) {
            // The free side of the bed most opposite to the player's look direction.
            net.minecraft.core.Direction best = net.minecraft.core.Direction.NORTH;
            // Starting at 2 beats any dot product of two unit vectors, so the first free side
            // always wins; if no side is free, NORTH is kept.
            double bestDot = 2;
            for (net.minecraft.core.Direction d : net.minecraft.core.Direction.Plane.HORIZONTAL) {
                net.minecraft.core.BlockPos side = h.block().relative(d);
                if (level().getBlockState(side).getBlock() instanceof net.minecraft.world.level.block.BedBlock
                        || !level().getBlockState(side).canBeReplaced()) continue;
                double dot = p.getLookAngle().multiply(1, 0, 1).normalize()
                        .dot(net.minecraft.world.phys.Vec3.atLowerCornerOf(d.getNormal()));
                if (dot < bestDot) {
                    bestDot = dot;
                    best = d;
                }
            }
            net.minecraft.world.phys.Vec3 head = net.minecraft.world.phys.Vec3.atBottomCenterOf(
                    h.block().relative(best)).add(0, 0.15, 0);
            float yaw = yawTo(head, p.getEyePosition());
            // Lower him so his head sits at that spot.
            moveTo(head.x, head.y - HEAD_Y, head.z, yaw, 0);
            yHeadRot = yBodyRot = yaw;
            // The previous rotations are set too so the client does not interpolate a turn from
            // his old heading.
            yHeadRotO = yBodyRotO = yRotO = yaw;
            return;
        }
        net.minecraft.core.Direction front = level().getBlockState(h.block()).hasProperty(
                net.minecraft.world.level.block.ChestBlock.FACING) ? level().getBlockState(h.block())
                .getValue(net.minecraft.world.level.block.ChestBlock.FACING)
                : net.minecraft.core.Direction.NORTH;
        net.minecraft.world.phys.Vec3 feet = net.minecraft.world.phys.Vec3.atBottomCenterOf(h.block())
                .add(net.minecraft.world.phys.Vec3.atLowerCornerOf(front.getNormal()).scale(1.1));
        moveTo(feet.x, feet.y, feet.z, yawTo(feet, net.minecraft.world.phys.Vec3.atCenterOf(h.block())), 0);
    }

    /** Open or close the lid of the chest the player hides in. */
    private void lidOpen(ServerLevel lvl, boolean open) {
        HideAndSeek.Hiding h = owner == null ? null : HideAndSeek.hiding(lvl.getPlayerByUUID(owner));
        // With no hiding record, the block event falls back to the block he stands in.
        net.minecraft.core.BlockPos chest = h != null ? h.block() : blockPosition();
        // Block event type 1 with data 1 or 0 sets the chest's viewer count, which opens or closes
        // the lid for watching clients without a real container opening.
        lvl.blockEvent(chest, lvl.getBlockState(chest).getBlock(), 1, open ? 1 : 0);
        sound(lvl, () -> open ? SoundEvents.CHEST_OPEN : SoundEvents.CHEST_CLOSE,
                net.minecraft.world.phys.Vec3.atCenterOf(chest), 1.0f, 0.8f);
    }

    /** Put back missing hiding spots and move to the porch to count again. */
    private void goCount() {
        restoreHidingSpots();
        moveThen(porch(), porchYaw(), COUNT);
    }

    /** Rebuild a chest or a bed if the house has none left. */
    private void restoreHidingSpots() {
        if (!(level() instanceof ServerLevel lvl)) return;
        if (!houseHas(HideAndSeek.CHEST)) {
            net.minecraft.core.BlockPos at = freeSpot(lvl, null);
            if (at != null) {
                net.minecraft.core.Direction face = net.minecraft.core.Direction.fromYRot(
                        yawTo(net.minecraft.world.phys.Vec3.atCenterOf(at), HousePlan.center(origin, rotation)));
                // Flag 3 notifies neighbours and clients; the chest faces the house centre.
                lvl.setBlock(at, net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState()
                        .setValue(net.minecraft.world.level.block.ChestBlock.FACING, face), 3);
                burst(lvl, CatParticles.PUFF.get(), net.minecraft.world.phys.Vec3.atCenterOf(at), 6, 0.1, 0.05);
            }
        }
        if (!houseHas(HideAndSeek.BED)) {
            // Place the two bed halves, foot first, then head.
            for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.Plane.HORIZONTAL) {
                net.minecraft.core.BlockPos foot = freeSpot(lvl, dir);
                if (foot == null) continue;
                var bed = net.minecraft.world.level.block.Blocks.RED_BED.defaultBlockState()
                        .setValue(net.minecraft.world.level.block.BedBlock.FACING, dir);
                // Flag 2 sends the change to clients without neighbour updates, so the half-placed
                // bed is not broken before its head is set.
                lvl.setBlock(foot, bed.setValue(net.minecraft.world.level.block.BedBlock.PART,
                        net.minecraft.world.level.block.state.properties.BedPart.FOOT), 2);
                lvl.setBlock(foot.relative(dir), bed.setValue(net.minecraft.world.level.block.BedBlock.PART,
                        net.minecraft.world.level.block.state.properties.BedPart.HEAD), 2);
                burst(lvl, CatParticles.PUFF.get(), net.minecraft.world.phys.Vec3.atCenterOf(foot), 6, 0.15, 0.05);
                break;
            }
        }
    }

    /** A free floor cell inside the house, nearest the centre and preferably against a wall, ground floor
     *  first. {@code twoLong} demands a second free cell in that direction. */
    @Nullable
    private net.minecraft.core.BlockPos freeSpot(ServerLevel lvl, @Nullable net.minecraft.core.Direction twoLong) {
        List<HousePlan.Entry> plan = HousePlan.entries(origin, rotation);
        // The bounds come from the plan, and the scan then stays one cell inside them so outer
        // walls are never chosen.
        int x0 = Integer.MAX_VALUE, z0 = x0, x1 = Integer.MIN_VALUE, z1 = x1;
        for (HousePlan.Entry e : plan) {
            x0 = Math.min(x0, e.pos().getX());
            z0 = Math.min(z0, e.pos().getZ());
            x1 = Math.max(x1, e.pos().getX());
            z1 = Math.max(z1, e.pos().getZ());
        }
        net.minecraft.world.phys.Vec3 mid = HousePlan.center(origin, rotation);
        net.minecraft.core.BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (int y : new int[]{origin.getY() + 1, origin.getY() + 5}) {
            for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.betweenClosed(x0 + 1, y, z0 + 1,
                    x1 - 1, y, z1 - 1)) {
                if (!floorCell(lvl, p)) continue;
                if (twoLong != null && !floorCell(lvl, p.relative(twoLong))) continue;
                // Cells next to a wall come first.
                boolean wall = false;
                for (net.minecraft.core.Direction d : net.minecraft.core.Direction.Plane.HORIZONTAL)
                    wall |= !lvl.getBlockState(p.relative(d)).getCollisionShape(lvl, p.relative(d)).isEmpty();
                // A cell not against a wall gets 200 added to its squared distance, so any wall
                // cell within about 14 blocks of the centre beats an open one.
                double d2 = net.minecraft.world.phys.Vec3.atCenterOf(p).distanceToSqr(mid) + (wall ? 0 : 200);
                if (d2 < bestD) {
                    bestD = d2;
                    best = p.immutable();
                }
            }
            // The upper floor is tried only if the ground floor has no cell that fits.
            if (best != null) break; // ground floor satisfies, or the upstairs one
        }
        return best;
    }

    private static boolean floorCell(ServerLevel lvl, net.minecraft.core.BlockPos p) {
        return lvl.getBlockState(p).isAir() && lvl.getBlockState(p.above()).isAir()
                && lvl.getBlockState(p.below()).isFaceSturdy(lvl, p.below(),
                net.minecraft.core.Direction.UP);
    }

    private void moveThen(net.minecraft.world.phys.Vec3 at, float yaw, int next) {
        moveTo(at.x, at.y, at.z, yaw, 0);
        nextPhase = next;
        // Setting MOVE resets phaseTicks, so MOVE lasts MOVE_TICKS before nextPhase starts with a
        // fresh count.
        setPhase(MOVE);
    }

    /** The counting spot at the porch. */
    private net.minecraft.world.phys.Vec3 porch() {
        return net.minecraft.world.phys.Vec3.atBottomCenterOf(origin.offset(new net.minecraft.core.BlockPos(2, 1, 1)
                .rotate(rotation)));
    }

    /** A spot on the upper floor. */
    private net.minecraft.world.phys.Vec3 upstairs() {
        return net.minecraft.world.phys.Vec3.atBottomCenterOf(origin.offset(
                new net.minecraft.core.BlockPos(0, 5, 6).rotate(rotation)));
    }

    /** Facing at the porch, rotated with the house. */
    private float porchYaw() {
        return rotation.rotate(net.minecraft.core.Direction.SOUTH).toYRot();
    }

    /** Where a search sound plays: a spot in the house that shifts with time. */
    private net.minecraft.world.phys.Vec3 roomSpot(int t) {
        // t / 9 makes the spot change every nine ticks; x stays within -2 to 2 and z within 4 to
        // 10 in house space, before rotation.
        int x = (t / 9 * 7) % 5 - 2;
        int z = 4 + (t / 9 * 3) % 7;
        // Floor flips every 60 ticks, three seconds at 20 ticks per second.
        int y = (t / 60) % 2 == 0 ? 1 : 5; // alternate floors every three seconds
        return net.minecraft.world.phys.Vec3.atCenterOf(origin.offset(
                new net.minecraft.core.BlockPos(x, y, z).rotate(rotation)));
    }

    private static float yawTo(net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to) {
        // 57.295776f converts radians to degrees
        return (float) (net.minecraft.util.Mth.atan2(to.z - from.z, to.x - from.x)
                * 57.295776f) - 90;
    }

    private static void sound(ServerLevel lvl, java.util.function.Supplier<SoundEvent> sound,
                              net.minecraft.world.phys.Vec3 at, float volume, float pitch) {
        lvl.playSound(null, at.x, at.y, at.z, sound.get(), SoundSource.NEUTRAL, volume, pitch);
    }

    private void burst(ServerLevel lvl, net.minecraft.core.particles.ParticleOptions type,
                       net.minecraft.world.phys.Vec3 at, int n, double speed, double up) {
        for (int i = 0; i < n; i++) {
            double a = random.nextDouble() * Math.PI * 2, s = speed * (0.5 + random.nextDouble());
            // A count of 0 makes sendParticles use the offsets as a velocity, so each particle
            // flies out in a random horizontal direction with a randomized upward speed.
            lvl.sendParticles(type, at.x, at.y, at.z, 0, Math.cos(a) * s,
                    up * (0.5 + random.nextDouble()), Math.sin(a) * s, 1);
        }
    }

    // ---- Talk animation (CatRig) ----------------------------------------------------------------------

    private CatTalk.Line[] lines() {
        return switch (phase()) {
            case INVITE -> INVITE_LINES;
            case AWAIT -> AWAIT_LINES;
            case CHEER -> CHEER_LINES;
            case COUNT -> COUNT_LINES;
            case FOUND_BED -> FOUND_BED_LINES;
            case FOUND_CHEST -> FOUND_CHEST_LINES;
            case FOUND_OPEN -> FOUND_OPEN_LINES;
            case END -> END_LINES;
            default -> NONE;
        };
    }

    @Override
    public int face() {
        return CatTalk.face(lines(), phaseTicks);
    }

    @Override
    public boolean censored() {
        return CatTalk.censored(lines(), phaseTicks);
    }

    @Override
    public float stare(float partialTick) {
        return phase() == FOUND_OPEN && phaseTicks < 10 ? 1f : 0f;
    }

    @Override
    public float stareFor(net.minecraft.world.phys.Vec3 eye, net.minecraft.world.phys.Vec3 look, float partialTick) {
        if (phase() != BEHIND) return stare(partialTick);
        double dot = look.dot(position().add(0, HEAD_Y, 0).subtract(eye).normalize());
        if (dot > FACING) return 0f; // looking straight at him
        // Smoothstep from TURN_START to FACING: the stare rises from BEHIND_BASE 0.2 to 1 as the
        // look turns toward him, then drops to 0 once he is looked at directly.
        float t = (float) net.minecraft.util.Mth.clamp((dot - TURN_START) / (FACING - TURN_START), 0, 1);
        return BEHIND_BASE + (1 - BEHIND_BASE) * t * t * (3 - 2 * t);
    }

    @Override
    public float glitch(float partialTick) {
        if (phase() == INVITE && phaseTicks < STUTTER) return 3.5f;
        return 6f * bedOut();
    }

    public boolean slowsTurning() {
        return phase() == BEHIND;
    }

    @Override
    public float lookWeight(float partialTick) {
        return switch (phase()) {
            case INVITE -> 1f;
            case CHEER -> 0.4f;
            case COUNT, SEEK, FOUND_BED, MOVE -> 0f;
            default -> 1f;
        };
    }

    @Override
    public float lean(float partialTick) {
        return phase() == FOUND_CHEST ? emerge(partialTick) : 0f;
    }

    /** Rises over the last BED_OUT ticks of the bed scene. */
    private float bedOut() {
        if (phase() != FOUND_BED) return 0;
        // Goes from 0 at tick 294 to 1 at BED_FOUND_TICKS 354 and is squared for an ease-in.
        float t = (phaseTicks - (BED_FOUND_TICKS - BED_OUT)) / (float) BED_OUT;
        return net.minecraft.util.Mth.clamp(t, 0, 1) * net.minecraft.util.Mth.clamp(t, 0, 1);
    }

    @Override
    public float noise(float partialTick) {
        return phase() == FOUND_BED ? 0.55f + 0.45f * bedOut() : 0f;
    }

    @Override
    public boolean scarySkin() {
        return phase() == FOUND_BED;
    }

    // ---- Found: manifestation (CatRig) -----------------------------------------------------------------

    @Override
    public float emerge(float partialTick) {
        // Rise times end at ticks 130 and 100.
        if (phase() == FOUND_BED) return net.minecraft.util.Mth.clamp((phaseTicks + partialTick - BED_TURN) / BED_EMERGE, 0, 1);
        if (phase() == FOUND_CHEST) return net.minecraft.util.Mth.clamp((phaseTicks + partialTick - CHEST_TURN) / CHEST_EMERGE, 0, 1);
        return 1;
    }

    @Override
    public boolean upsideDown() {
        return phase() == FOUND_BED;
    }

    @Override
    public boolean headOnly() {
        return phase() == FOUND_BED || phase() == FOUND_CHEST;
    }

    @Override
    public boolean hidden() {
        return phase() == SEEK || phase() == MOVE;
    }

    /** Darkens over the first DARKEN ticks of a find. */
    @Override
    public float darkness(float partialTick) {
        return headOnly() ? net.minecraft.util.Mth.clamp((phaseTicks + partialTick) / DARKEN, 0, 1) : 0;
    }

    // ---- Persistence ----------------------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (owner != null) tag.putUUID("owner", owner);
        tag.putLong("origin", origin.asLong());
        tag.putInt("rotation", rotation.ordinal());
        tag.putInt("round", round());
        tag.putInt("used", usedMask);
        tag.putInt("phase", phase());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("owner")) owner = tag.getUUID("owner");
        origin = net.minecraft.core.BlockPos.of(tag.getLong("origin"));
        // An out-of-range ordinal in the saved tag throws here.
        rotation = net.minecraft.world.level.block.Rotation.values()[tag.getInt("rotation")];
        entityData.set(ROUND, tag.getInt("round"));
        usedMask = tag.getInt("used");
        int p = tag.getInt("phase");
        // Phases from counting on resume at the count.
        entityData.set(PHASE, p >= COUNT ? COUNT : p);
    }

    // ---- Guards ---------------------------------------------------------------------------------------

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only a kill command can remove him.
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
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    // ---- Animation ------------------------------------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 6, state -> state.setAndContinue(
                switch (phase()) {
                    case INVITE -> phaseTicks >= WHISPER_FROM && phaseTicks < WHISPER_TO
                            ? WHISPER_ANIM : IDLE;
                    case CHEER -> CHEER_ANIM;
                    case COUNT -> COUNT_ANIM;
                    default -> IDLE;
                })));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ---- Registration ---------------------------------------------------------------------------------

    @SubscribeEvent
    static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(CatMod.SEEKER_CAT.get(), Mob.createMobAttributes().build());
    }
}
