package com.sytevia.catmod.house;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatParticles;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.entity.CatRig;
import com.sytevia.catmod.entity.CatTalk;
import com.sytevia.catmod.quest.HideAndSeek;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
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
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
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
 * The house monster. She walks a patrol of the rooms and hunts (CHASE) when she spots you.
 */
@EventBusSubscriber(modid = "catmod")
public class StalkerCat extends PathfinderMob implements GeoEntity, CatRig {

    /** Server truth; the client mirrors it so the model can swap per state. */
    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.defineId(StalkerCat.class, EntityDataSerializers.INT);

    /** Ticks she waits at each patrol point. */
    private static final int PAUSE = 50;
    /** How long she keeps chasing a player she can't see (in the dark, behind a wall)
     *  before giving up and searching where she last saw you. */
    private static final int LOSE_SIGHT = 100;
    /** How long the search looks around before she goes back to patrolling. */
    private static final int SEARCH_LOOK = 70;
    /** If you hide within this many ticks of leaving her sight, she saw you do it and
     *  fetches you out. */
    private static final int SAW_HIDE = 30;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private int stateTicks;
    private int patrolIndex;
    /**
     * How long since she last saw you. Losing sight long enough turns a chase into a search.
     */
    private int unseen;

    /**
     * Ticks after she reappears during which she can't spot you.
     */
    private int grace;
    private static final double WALK_SPEED = 0.75; // patrolling: she strolls
    private static final double CHASE_SPEED = 1.4; // chasing: she's a sprinter - run or hide
    private static final double SEE_RANGE = 11.0; // how far she notices you walking
    private static final double SNEAK_SEE_RANGE = 6.0; // sneaking, she only sees you this close
    private static final double HEAR_RANGE = 2.5; // but footsteps at her back still wake her
    private static final double CATCH_RANGE = 1.7;

    private static final int GRACE = 160;

    /** Cutscene lengths, in ticks. */
    private static final int LET_GO_TICKS = 110;
    private static final int BEAT_TICKS = 135;
    private static final int GONE_TICKS = 200;
    private static final int OFFER_TICKS = 386;
    /** Ticks between numbers in the count. */
    private static final int COUNT_STEP = 24;
    /** How long she waits behind you for you to turn around. */
    private static final int BEHIND_WAIT = 140;

    // ----- States. PATROL/CHASE/SEARCH/FETCH are the house loop; the rest are cutscenes.

    public static final int PATROL = 0;

    /** Lost at rock-paper-scissors: she beats you up. */
    public static final int BEAT = 6;

    public static final int FINAL_SEEK = 11; // hide & seek: she comes looking for you
    public static final int CHASE = 1;

    public static final int FETCH = 3; // walking to a box a player hid in

    public static final int RPS = 4; // points, "let's play", plays rock-paper-scissors

    public static final int LET_GO = 5; // you won: she lets you go and vanishes

    /** Lost you. Goes to where she last saw you, then looks around. */
    public static final int SEARCH = 2;
    /** Final scene: she stands behind you until you turn around. */
    public static final int FINAL_BEHIND = 8;

    /** Vanished for a while after letting you go. */
    public static final int GONE = 7;
    /** Counts to ten. */
    public static final int FINAL_COUNT = 10;
    /**
     * Talks to you before the final game.
     */
    public static final int FINAL_OFFER = 9;

    // ----- Model animations.

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation BEAT_ANIM = RawAnimation.begin().thenLoop("beat");
    private static final RawAnimation COUNT_ANIM = RawAnimation.begin().thenLoop("count");

    // ----- Voice lines.

    private static final String[] NUMBERS = {
            "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"
    };

    private static final CatTalk.Line[] SPOTTED = {
            new CatTalk.Line(1, "There you are...", CatSounds.voice("spotted"), "332002224433444422222222244444"),
    };

    private static final CatTalk.Line[] FETCHED = {
            new CatTalk.Line(1, "Peekaboo...", CatSounds.voice("fetched"), "113003332221111144444404440044"),
    };

    private static final CatTalk.Line[] LET_GO_LINES = {
            new CatTalk.Line(1, "You win this round, little mouse.", CatSounds.voice("win"), "3033444000000000044444433333333333442222230000333300000000030003003003223110112222220223333"),
    };

    private static final CatTalk.Line[] BEAT_LINES = {
            new CatTalk.Line(1, "I win. And you know what that means...", CatSounds.voice("lose"), "0000022222222444433333333333330000000000000000000000002233444334444444222000000000033003231001333300003333"),
    };

    private static final CatTalk.Line[] RPS_LINES = {
            new CatTalk.Line(1, "Let's play a little game...", CatSounds.voice("rps"), "302022330133322332330333311"),
    };

    private static final CatTalk.Line[] OFFER = {
            new CatTalk.Line(1, "Leaving so soon, \u2588\u2588\u2588\u2588\u2588?", CatSounds.voice("final1"),
                    "303003333033444400333444443300000000033033333", 27, 54),
            new CatTalk.Line(72, "That door never went anywhere.", CatSounds.voice("final2"), "332022333044443234422233222333342224"),
            new CatTalk.Line(146, "One last game. Just you and me.", CatSounds.voice("final3"), "442223333222333333333331100000000000032333334444422220000000333113333"),
            new CatTalk.Line(261, "Hide... and seek!", CatSounds.voice("final4"), "20222223322222000000033330333333333000333"),
            new CatTalk.Line(318, "I count... you hide.", CatSounds.voice("final5"), "20202222332223330000000000334442222233"),
    };

    // One line per number, timed to the count.
    private static final CatTalk.Line[] COUNT_LINES = countLines();
    private static final CatTalk.Line[] SEEK_LINES = {
            new CatTalk.Line(1, "Ready or not... HERE I COME.", CatSounds.voice("seek"), "44200222333334444443332222223330000000003333422222222332222211"),
    };

    private static final CatTalk.Line[] NONE = {};

    // ----- State.

    private static CatTalk.Line[] countLines() {
        String[] words = {"One...", "Two...", "Three...", "Four...", "Five...",
                "Six...", "Seven...", "Eight...", "Nine...", "Ten."};
        CatTalk.Line[] out = new CatTalk.Line[words.length];
        // Line i starts at tick 1 + i * COUNT_STEP, so the text matches the spoken number that
        // FINAL_COUNT plays on the same ticks.
        for (int i = 0; i < words.length; i++) out[i] = CatTalk.Line.text(1 + i * COUNT_STEP, words[i]);
        return out;
    }

    private int pause;
    private int rpsOutcome;
    /** The state tick at which the pending rock-paper-scissors result plays out; -1 for none. */
    private int rpsAt = -1;
    private Vec3 lastSeen = Vec3.ZERO;

    /**
     * If PATROL is empty, this returns index 0, which callers then look up.
     */
    private int farthestPatrolPoint(ServerPlayer p) {
        int best = 0;
        double bestD = -1;
        for (int i = 0; i < CatHouse.PATROL.size(); i++) {
            double d = p.distanceToSqr(Vec3.atBottomCenterOf(CatHouse.PATROL.get(i)));
            if (d > bestD) { bestD = d; best = i; }
        }
        return best;
    }

    public StalkerCat(EntityType<? extends StalkerCat> type, Level level) {
        super(type, level);
        // She is invulnerable and also overrides hurt. She is kept loaded when players are far
        // away, but she is not saved with the world.
        setInvulnerable(true);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attributes() {
        // Navigation speeds such as WALK_SPEED and CHASE_SPEED multiply this base. Dividing by 3
        // keeps WALK_SPEED as the real stroll pace.
        return Mob.createMobAttributes()
                .add(Attributes.MOVEMENT_SPEED, WALK_SPEED / 3.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STATE, PATROL);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (STATE.equals(key)) {
            // On the client, a changed STATE restarts the local tick count, so face(), censored()
            // and the animations follow the same timeline as the server.
            stateTicks = 0;
        }
    }

    public void rpsPlayed(int outcome) {
        rpsOutcome = outcome;
        // The result is scheduled relative to the current state tick. rpsAt stays -1 until a game
        // has been played, so RPS never resolves before one.
        rpsAt = stateTicks + Rps.resultDelayTicks(outcome);
    }

    public int state() {
        return entityData.get(STATE);
    }

    private void setState(int s) {
        entityData.set(STATE, s);
        stateTicks = 0;
    }

    // ----- Talking. The lines each state speaks; her face and censor bar follow them.
    // States without lines get NONE.
    private static CatTalk.Line[] lines(int state) {
        return switch (state) {
            case PATROL -> NONE;
            case CHASE -> SPOTTED;
            case SEARCH -> NONE;
            case FETCH -> NONE;
            case RPS -> RPS_LINES;
            case LET_GO -> LET_GO_LINES;
            case BEAT -> BEAT_LINES;
            case FINAL_BEHIND -> NONE;
            case GONE -> NONE;
            case FINAL_COUNT -> COUNT_LINES;
            case FINAL_SEEK -> SEEK_LINES;
            case FINAL_OFFER -> OFFER;
            default -> NONE;
        };
    }

    // ----- Behaviour. There is no vanilla AI - she runs her own little state machine.

    @Override
    public void tick() {
        super.tick();
        stateTicks++;
        if (!(level() instanceof ServerLevel lvl)) {
            return;
        }

        ServerPlayer p = lvl.getNearestPlayer(this, 128.0) instanceof ServerPlayer sp ? sp : null;
        if (p == null || p.isSpectator()) {
            getNavigation().stop();
            return;
        }
        if (grace > 0) grace--;

        // While you're hiding she can't see you.
        boolean hidden = HideAndSeek.hiding(p) != null;
        // During grace she sees nothing, but unseen still counts up. A chase can therefore end on
        // LOSE_SIGHT even while she is blinded.
        boolean sees = !hidden && grace == 0 && sees(p);
        if (sees) {
            lastSeen = p.position();
            unseen = 0;
        } else {
            unseen++;
        }
        unstick(p);

        switch (state()) {
            case PATROL -> {
                if (sees) {
                    spotted(lvl, p);
                } else {
                    BlockPos goal = CatHouse.PATROL.get(patrolIndex);
                    // 2.5 is a squared distance, about 1.58 blocks. Inside it she counts as
                    // arrived and waits.
                    if (distanceToSqr(Vec3.atBottomCenterOf(goal)) < 2.5) {
                        getNavigation().stop();
                        // pause is shared with the SEARCH look-around, and both reset it to 0 when
                        // they finish.
                        if (++pause > PAUSE) {
                            pause = 0;
                            patrolIndex = (patrolIndex + 1) % CatHouse.PATROL.size();
                        }
                    } else if (getNavigation().isDone() || stateTicks % 40 == 1) {
                        getNavigation().moveTo(goal.getX() + 0.5, goal.getY(), goal.getZ() + 0.5, WALK_SPEED);
                    }
                }
            }
            case CHASE -> {
                if (hidden) {
                    // If she lost sight of you only moments ago, she saw where you hid.
                    setState(unseen < SAW_HIDE ? FETCH : SEARCH);
                    return;
                }
                if (unseen > LOSE_SIGHT) {
                    setState(SEARCH);
                    return;
                }
                // Run at you, or at where she last saw you.
                if (stateTicks % 5 == 1 || getNavigation().isDone()) {
                    getNavigation().moveTo(sees ? p.getX() : lastSeen.x,
                            sees ? p.getY() : lastSeen.y, sees ? p.getZ() : lastSeen.z, CHASE_SPEED);
                }
                if (distanceToSqr(p) < CATCH_RANGE * CATCH_RANGE) {
                    caught(lvl, p, false);
                }
            }
            case SEARCH -> {
                if (sees) {
                    spotted(lvl, p);
                } else if (distanceToSqr(lastSeen) > 2.5) {
                    if (getNavigation().isDone() || stateTicks % 40 == 1) {
                        getNavigation().moveTo(lastSeen.x, lastSeen.y, lastSeen.z, WALK_SPEED);
                    }
                } else {
                    // Got there, nothing. Has a look around, then goes back to patrolling.
                    getNavigation().stop();
                    setYRot(getYRot() + 4.0F);
                    if (++pause > SEARCH_LOOK) {
                        pause = 0;
                        patrolIndex = nearestPatrolPoint();
                        setState(PATROL);
                    }
                }
            }
            case FETCH -> {
                HideAndSeek.Hiding h = HideAndSeek.hiding(p);
                if (h == null) {
                    // You got out before she got there: back to the chase.
                    setState(CHASE);
                    return;
                }
                Vec3 spot = Vec3.atBottomCenterOf(h.block());
                // 3.5 is squared, so she reaches the hiding block at about 1.87 blocks, a little
                // farther than CATCH_RANGE.
                if (distanceToSqr(spot) < 3.5) {
                    CatTalk.say(this, FETCHED[0]);
                    sound(lvl, CatSounds.FOUND_STINGER, p.getEyePosition(), 1.8F, 1.0F);
                    HideAndSeek.release(p);
                    caught(lvl, p, true);
                } else if (getNavigation().isDone() || stateTicks % 30 == 1) {
                    getNavigation().moveTo(spot.x, spot.y, spot.z, CHASE_SPEED);
                }
            }
            case RPS -> {
                // Hold still while the game plays out.
                getNavigation().stop();
                lookAt(p);
                // The opening line is skipped when she has just pulled the player out of a hiding
                // spot, because FETCH already spoke its own line.
                if (stateTicks == 1 && !pulledOut) CatTalk.say(this, RPS_LINES[0]);
                if (rpsAt >= 0 && stateTicks >= rpsAt) {
                    rpsAt = -1;
                    rpsResult(p, rpsOutcome);
                }
            }
            case LET_GO -> {
                // You won: after a moment she vanishes in a puff to the patrol point farthest from you.
                getNavigation().stop();
                if (stateTicks == LET_GO_TICKS) {
                    burst(lvl, CatParticles.PUFF.get(), position().add(0, 1.5, 0), 14, 0.25, 0.08);
                    sound(lvl, CatSounds.POP, position(), 1.2F, 1.0F);
                    BlockPos far = CatHouse.PATROL.get(farthestPatrolPoint(p));
                    // moveTo with no navigation teleports her. The puff hides the jump, and GONE
                    // makes the model hidden.
                    moveTo(far.getX() + 0.5, far.getY(), far.getZ() + 0.5, getYRot(), 0.0F);
                    setState(GONE);
                }
            }
            case BEAT -> {
                getNavigation().stop();
                lookAt(p);
                if (distanceTo(p) > 1.6) {
                    // Keep her right in front of you while the hits land.
                    Vec3 fromYou = position().subtract(p.position()).multiply(1, 0, 1).normalize();
                    Vec3 at = p.position().add(fromYou.scale(1.3));
                    moveTo(at.x, p.getY(), at.z, getYRot(), 0.0F);
                }
                // Hits sound every 9 ticks and stop 20 ticks before BEAT_TICKS, leaving a quiet
                // moment before the loss.
                if (stateTicks % 9 == 0 && stateTicks < BEAT_TICKS - 20) {
                    sound(lvl, CatSounds.HIT, p.getEyePosition(), 1.6F, 0.85F + random.nextFloat() * 0.3F);
                }
                if (stateTicks >= BEAT_TICKS) HouseGame.lose(p);
            }
            case GONE -> {
                // Hidden for a while, then back on patrol somewhere away from you.
                getNavigation().stop();
                if (stateTicks >= GONE_TICKS) {
                    patrolIndex = awayPatrolPoint(p);
                    BlockPos to = CatHouse.PATROL.get(patrolIndex);
                    moveTo(to.getX() + 0.5, to.getY(), to.getZ() + 0.5, getYRot(), 0.0F);
                    getNavigation().stop();
                    // A short grace, 40 ticks against the full GRACE, stops her from spotting the
                    // player the instant she reappears on patrol.
                    grace = 40;
                    setState(PATROL);
                }
            }
            case FINAL_BEHIND -> {
                // Wait until you look at her, or until she's done waiting.
                getNavigation().stop();
                lookAt(p);
                // The eye-to-cat vector aims 2.66875 blocks above her feet, the same point beatUp
                // turns the player toward. A dot product above 0.85 with the view vector means the
                // player looks within about 32 degrees of that point.
                Vec3 toCat = position().add(0, HEAD_Y, 0).subtract(p.getEyePosition()).normalize();
                if (p.getViewVector(1.0F).dot(toCat) > 0.85 || stateTicks > BEHIND_WAIT) {
                    sound(lvl, CatSounds.FACE_STINGER, p.getEyePosition(), 1.4F, 1.0F);
                    setState(FINAL_OFFER);
                }
            }
            case FINAL_OFFER -> {
                getNavigation().stop();
                lookAt(p);
                CatTalk.sayDue(this, OFFER, stateTicks);
                if (stateTicks == 253) {
                    sound(lvl, CatSounds.GIGGLE, position().add(0, 2.5, 0), 1.5F, 0.8F);
                }
                if (stateTicks >= OFFER_TICKS) {
                    // She turns 180 degrees from facing the player. Body and head are set too so
                    // the model turns at once and does not ease round.
                    setYRot(getYRot() + 180.0F); // turn away from you to count
                    yBodyRot = yHeadRot = getYRot();
                    HouseGame.openWindow(lvl, p);
                    setState(FINAL_COUNT);
                }
            }
            case FINAL_COUNT -> {
                // Facing away, she counts to ten out loud.
                getNavigation().stop();
                CatTalk.sayDue(this, COUNT_LINES, stateTicks);
                // A number is spoken on ticks 1, 25, 49 and so on, up to tick 217 for "ten" (index
                // 9). The second test stops indexes past NUMBERS while the state runs on to its
                // exit tick.
                if ((stateTicks - 1) % COUNT_STEP == 0 && (stateTicks - 1) / COUNT_STEP < NUMBERS.length) {
                    int n = (stateTicks - 1) / COUNT_STEP;
                    lvl.playSound(null, getX(), getY() + 2.0, getZ(),
                            CatSounds.hs(NUMBERS[n]).get(), SoundSource.HOSTILE, 2.5F, 0.66F - n * 0.012F);
                }
                // The count ends at 24 * 10 + 20 = 260 ticks, giving 20 ticks of silence after the
                // last number before the seek starts.
                if (stateTicks >= COUNT_STEP * NUMBERS.length + 20) {
                    sound(lvl, CatSounds.LAUGH_DARK, position().add(0, 2.5, 0), 2.5F, 0.7F);
                    setState(FINAL_SEEK);
                }
            }
            case FINAL_SEEK -> {
                // Come for you, or for your hiding spot if you're in one.
                if (stateTicks == 1) CatTalk.say(this, SEEK_LINES[0]);
                HideAndSeek.Hiding h = HideAndSeek.hiding(p);
                Vec3 target = h != null ? Vec3.atBottomCenterOf(h.block()) : p.position();
                // A hiding spot is reached at the looser 3.5 squared radius. A player in the open
                // must be inside CATCH_RANGE, 1.7 blocks.
                if (distanceToSqr(target) < (h != null ? 3.5 : CATCH_RANGE * CATCH_RANGE)) {
                    if (h != null) {
                        CatTalk.say(this, FETCHED[0]);
                        HideAndSeek.release(p);
                    }
                    sound(lvl, CatSounds.FOUND_STINGER, p.getEyePosition(), 1.8F, 0.8F);
                    beatUp(p);
                } else if (getNavigation().isDone() || stateTicks % 20 == 1) {
                    getNavigation().moveTo(target.x, target.y, target.z, CHASE_SPEED);
                }
            }
            default -> {}
        }
    }

    /** A random patrol point on another floor or well away from you. */
    private int awayPatrolPoint(ServerPlayer p) {
        List<Integer> ok = new ArrayList<>();
        for (int i = 0; i < CatHouse.PATROL.size(); i++) {
            Vec3 pt = Vec3.atBottomCenterOf(CatHouse.PATROL.get(i));
            // The 0.1 lift keeps the player's feet from being read on the floor below at an exact
            // boundary. With no candidates, the farthest point is used instead.
            if (CatHouse.floorAt(pt.y) != CatHouse.floorAt(p.getY() + 0.1)
                    || pt.distanceTo(p.position()) > 9) ok.add(i);
        }
        return (ok.isEmpty() ? farthestPatrolPoint(p) : ok.get(random.nextInt(ok.size())));
    }

    private Vec3 stuckAt = Vec3.ZERO;
    private int stuckFor;
    private boolean pulledOut;

    /**
     * If she hasn't moved for a while on her way somewhere, skip her ahead along her path,
     * or to the patrol point nearest her goal.
     */
    private void unstick(ServerPlayer p) {
        int s = state();
        boolean walking = s == PATROL || s == CHASE || s == SEARCH || s == FETCH || s == FINAL_SEEK;
        // For CHASE, FETCH and FINAL_SEEK the goal is the player's position, not the hiding block.
        // Near the player, the stuck check is suspended.
        Vec3 goal = s == PATROL ? Vec3.atBottomCenterOf(CatHouse.PATROL.get(patrolIndex))
                : s == SEARCH ? lastSeen : p.position();
        // A patrol pause means she stands still on purpose, so the stuck timer is reset and does
        // not count that time.
        if (!walking || distanceToSqr(goal) < 2.0 * 2.0 || (s == PATROL && pause > 0)) {
            stuckFor = 0;
            stuckAt = position();
            return;
        }
        // She is checked every 10 ticks. Moving under 0.2 blocks (0.04 squared) counts as stuck,
        // so 40 ticks is four checks in a row.
        if (tickCount % 10 != 0) return;
        if (position().distanceToSqr(stuckAt) < 0.04) stuckFor += 10;
        else stuckFor = 0;
        stuckAt = position();
        if (stuckFor < 40) return;
        stuckFor = 0;
        Path path = getNavigation().getPath();
        if (path != null && !path.isDone() && path.getNodeCount() > 0) {
            // Jump a couple of nodes ahead rather than back - the nodes behind her are
            // probably on whatever stranded her.
            int i = Math.min(path.getNextNodeIndex() + 2, path.getNodeCount() - 1);
            BlockPos n = path.getNodePos(i);
            moveTo(n.getX() + 0.5, n.getY(), n.getZ() + 0.5, getYRot(), 0.0F);
        } else {
            // With no usable path, she jumps to the patrol point closest to her goal. Ties keep
            // the earlier point.
            BlockPos best = CatHouse.PATROL.get(0);
            for (BlockPos q : CatHouse.PATROL) {
                if (Vec3.atBottomCenterOf(q).distanceToSqr(goal)
                        < Vec3.atBottomCenterOf(best).distanceToSqr(goal)) best = q;
            }
            moveTo(best.getX() + 0.5, best.getY(), best.getZ() + 0.5, getYRot(), 0.0F);
        }
        // The old path started where she was before the jump, so it is dropped and the state logic
        // plans a new one.
        getNavigation().stop();
    }

    private boolean sees(ServerPlayer p) {
        if (!hasLineOfSight(p)) return false;
        double d = distanceTo(p);
        // Inside HEAR_RANGE, any line of sight is enough, whatever her facing or the player's
        // sneaking.
        if (d < HEAR_RANGE) return true;
        if (d > (p.isShiftKeyDown() ? SNEAK_SEE_RANGE : SEE_RANGE)) return false;
        // In front of her, give or take: about 120 degrees of forward vision.
        Vec3 look = Vec3.directionFromRotation(0.0F, yHeadRot);
        Vec3 to = p.position().subtract(position()).multiply(1, 0, 1).normalize();
        return look.dot(to) > 0.5;
    }

    private void spotted(ServerLevel lvl, ServerPlayer p) {
        CatTalk.say(this, SPOTTED[0]);
        sound(lvl, CatSounds.GIGGLE, position().add(0, 2.5, 0), 1.5F, 0.9F);
        setState(CHASE);
    }

    private void caught(ServerLevel lvl, ServerPlayer p, boolean pulledOut) {
        // This is stored for the RPS state, which reads it on its first tick to decide whether to
        // speak.
        this.pulledOut = pulledOut;
        getNavigation().stop();
        if (!pulledOut) sound(lvl, CatSounds.FOUND_STINGER, p.getEyePosition(), 1.6F, 1.0F);
        setState(RPS);
        Rps.start(p, this);
    }

    private void rpsResult(ServerPlayer p, int outcome) {
        // outcome 0 is a draw, above 0 the player won, below 0 the player lost. A draw restarts
        // the game without leaving RPS.
        if (outcome == 0) {
            // Draw: play again.
            Rps.start(p, this);
        } else if (outcome > 0) {
            CatTalk.say(this, LET_GO_LINES[0]);
            setState(LET_GO);
        } else {
            beatUp(p);
        }
    }

    private static void sound(ServerLevel lvl, Supplier<SoundEvent> sound, Vec3 at, float volume, float pitch) {
        lvl.playSound(null, at.x, at.y, at.z, sound.get(), SoundSource.HOSTILE, volume, pitch);
    }

    private void burst(ServerLevel lvl, ParticleOptions type, Vec3 at, int n, double speed, double up) {
        for (int i = 0; i < n; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double force = speed * (0.5 + random.nextDouble());
            // With count 0, sendParticles treats the offsets as velocity, so each particle flies
            // out in a random horizontal direction at its own speed.
            lvl.sendParticles(type, at.x, at.y, at.z, 0,
                    Math.cos(angle) * force, up * (0.5 + random.nextDouble()), Math.sin(angle) * force, 1.0);
        }
    }

    private void beatUp(ServerPlayer p) {
        CatTalk.say(this, BEAT_LINES[0]);
        sound((ServerLevel) level(), CatSounds.LAUGH_DARK, position().add(0, 2.5, 0), 2.0F, 0.8F);
        // The player is made to look at her face, 2.66875 blocks above her feet, the same height
        // the FINAL_BEHIND test uses.
        p.lookAt(EntityAnchorArgument.Anchor.EYES, position().add(0, HEAD_Y, 0));
        Rps.beat(p, BEAT_TICKS);
        setState(BEAT);
    }

    /**
     * Puts her right behind you for the final scene.
     */
    public void startFinal(ServerPlayer p) {
        // The spot is 2.2 blocks straight behind the player's facing, horizontal only, at the
        // player's height.
        Vec3 back = Vec3.directionFromRotation(0.0F, p.getYRot()).scale(-2.2);
        Vec3 at = p.position().add(back.x, 0, back.z);
        moveTo(at.x, p.getY(), at.z, 0.0F, 0.0F);
        getNavigation().stop();
        lookAt(p);
        setState(FINAL_BEHIND);
    }

    /** Turns to face you. */
    private void lookAt(ServerPlayer p) {
        // atan2 with z before x, converted to degrees (57.2958 per radian) and minus 90, matches
        // Minecraft's yaw, where 0 faces +Z.
        float yaw = (float) (Mth.atan2(p.getZ() - getZ(), p.getX() - getX()) * 57.295776F) - 90.0F;
        setYRot(yaw);
        yHeadRot = yaw;
        yBodyRot = yaw;
    }

    /**
     * This uses her own position, not the player's. Ties keep the lower index.
     */
    private int nearestPatrolPoint() {
        int best = 0;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < CatHouse.PATROL.size(); i++) {
            double d = distanceToSqr(Vec3.atBottomCenterOf(CatHouse.PATROL.get(i)));
            if (d < bestD) {
                bestD = d;
                best = i;
            }
        }
        return best;
    }

    public boolean isAttackable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    protected void pushEntities() {}

    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    /**
     * She is not written to disk, so she has to be spawned again each session.
     */
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    public int face() {
        return CatTalk.face(lines(state()), stateTicks);
    }

    @Override
    public boolean censored() {
        return CatTalk.censored(lines(state()), stateTicks);
    }

    @Override
    public float stare(float partialTick) {
        return 0.0F;
    }

    @Override
    public float lookWeight(float partialTick) {
        int s = state();
        // The model's look blend is full only in states where she turns toward the player.
        return s == CHASE || s == RPS || s == LET_GO || s == BEAT || s == FINAL_BEHIND || s == FINAL_OFFER ? 1.0F : 0.0F;
    }

    @Override
    public boolean hidden() {
        return state() == GONE;
    }

    @Override
    public boolean scarySkin() {
        return state() == CHASE || state() == FETCH || state() == BEAT || state() == FINAL_SEEK;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only GENERIC_KILL damage gets through.
        return source.is(DamageTypes.GENERIC_KILL) && super.hurt(source, amount);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 5, state -> {
            if (state() == BEAT) return state.setAndContinue(BEAT_ANIM);
            if (state() == FINAL_COUNT) return state.setAndContinue(COUNT_ANIM);
            // 4.0e-4 is squared horizontal speed, about 0.02 blocks per tick. Below it she shows
            // as idle.
            boolean moving = getDeltaMovement().horizontalDistanceSqr() > 4.0e-4;
            return state.setAndContinue(moving ? WALK : IDLE);
        }).setAnimationSpeedHandler(cat ->
                // The walk clip plays faster while she's hunting.
                cat.state() == CHASE || cat.state() == FETCH || cat.state() == FINAL_SEEK ? 1.6 : 1.0
            ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @SubscribeEvent
    static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(CatMod.STALKER_CAT.get(), StalkerCat.attributes().build());
    }


}
