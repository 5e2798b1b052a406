/*
 * Runs a one-time intro entity that sits as a hat, pops out when a player comes near, speaks timed
 * lines, then removes itself and hands nearby players to the house quest. The server advances a
 * synced phase value HAT, then SUMMON, then TALK. Each change resets phaseTicks on whichever side
 * sees it, so server sounds and particles and the client's animation, face, censor and glitch
 * queries all count from the same phase start. A login handler, guarded by a per-player persistent
 * flag, and an operator command both call spawnIntro. spawnIntro searches around the player for a
 * dry, open spot.
 */
package com.sytevia.catmod.entity;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatParticles;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.quest.HouseQuest;

import java.util.function.Supplier;

import net.minecraft.commands.Commands;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Cat in the Hat intro entity: waits as a hat until a player comes close, pops out,
 * speaks his lines, then vanishes and starts the house quest for nearby players.
 *
 * One clock ({@link #phaseTicks}) schedules both the animation and the particle/sound effects.
 */
@EventBusSubscriber(modid = "catmod")
public class TheCat extends PathfinderMob implements GeoEntity {
    /**
     * Phase values stored in the synced PHASE field. The tick switch acts only on these three, and
     * the animation controller treats any other value as HAT.
     */
    public static final int HAT = 0, SUMMON = 1, TALK = 2;
    /**
     * Synced to clients so the renderer and the GeckoLib controller can read the phase. Writing a
     * new value runs onSyncedDataUpdated, which restarts the phase clock.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(TheCat.class, EntityDataSerializers.INT);

    /**
     * The hat idle loops; Summon and Talk play once and hold their last frame until the phase
     * changes.
     */
    private static final RawAnimation HAT_ANIM = RawAnimation.begin().thenLoop("Hat");
    private static final RawAnimation SUMMON_ANIM = RawAnimation.begin().thenPlayAndHold("Summon");
    private static final RawAnimation TALK_ANIM = RawAnimation.begin().thenPlayAndHold("Talk");

    /** Horizontal distance in blocks from the cat's feet to the hat. */
    public static final float HAT_SIDE = 2.0625F + 0.75F + 1.125F;

    /**
     * Measured from the hat, not from the cat. SUMMON_TICKS ends the SUMMON phase. VANISH_TICK
     * counts from the start of TALK and falls after the last line's 268.
     */
    private static final double TRIGGER_DISTANCE = 4;
    private static final int SUMMON_TICKS = 273;
    private static final int VANISH_TICK = 290;

    /** Intro dialogue lines, each with its voice clip from CatSounds.INTRO_LINES. */
    private static final CatTalk.Line[] LINES = {
            new CatTalk.Line(15, "Well, hello, hello, \u2588\u2588\u2588\u2588\u2588!", CatSounds.INTRO_LINES.get(0),
                    "0000444422222223330300022222200223334444422222223344444333333333333333333333", 52, 77),
            new CatTalk.Line(95, "I'm the Cat in the Hat!", CatSounds.INTRO_LINES.get(1),
                    "022222220000211113202332223003300000330322222222000233"),
            new CatTalk.Line(153, "I'm here to make your little adventure fun!", CatSounds.INTRO_LINES.get(2),
                    "2221133434441330344333232230032233443332200000000222333"),
            new CatTalk.Line(218, "We'll meet again soon...", CatSounds.INTRO_LINES.get(3),
                    "0433331332230322333000000000034444433"),
            new CatTalk.Line(268, "Good luck!", CatSounds.INTRO_LINES.get(4), "034433322222033"),
    };

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** Ticks since the current phase began. */
    private int phaseTicks;

    /**
     * Created without AI and flagged persistent so it never despawns. Callers set the position and
     * facing afterwards with moveTo.
     */
    public TheCat(EntityType<? extends TheCat> type, Level level) {
        super(type, level);
        setNoAi(true);
        setInvulnerable(true);
        setPersistenceRequired();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PHASE, HAT);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // On the server this fires when entityData.set changes the value; on the client it fires
        // when the update arrives. The client clock can therefore start a little later than the
        // server's.
        if (PHASE.equals(key)) phaseTicks = 0;
    }

    public int phase() {
        return entityData.get(PHASE);
    }

    @Override
    public void tick() {
        super.tick();
        // The counter advances on both sides before the client returns. After a reset to 0, the
        // first tick of a phase sees t = 1, which is why effect schedules start at 1.
        phaseTicks++;
        // Keep body and head aligned with the entity's yaw.
        yBodyRot = yHeadRot = getYRot();
        if (level().isClientSide()) return;
        // Effects run before the phase switch, so they see this tick's phase. At VANISH_TICK the
        // vanish poof plays, and then discard runs in the same tick.
        effects((ServerLevel) level());
        switch (phase()) {
            case HAT -> {
                // The hat sits at a fixed offset beside the cat that depends on yaw. The trigger
                // test uses the hat position with a 4-block radius.
                Vec3 hat = position().add(hatOffset(getYRot()));
                Player player = level().getNearestPlayer(hat.x, hat.y, hat.z, TRIGGER_DISTANCE, false);
                if (player != null) {
                    // Turn to face the player, keeping the hat where it is.
                    float yaw = yawTo(hat, player.position());
                    setYRot(yaw);
                    // Moves the cat so that hatOffset(yaw) lands on the old hat point. The hat
                    // stays put while the cat swings around it.
                    setPos(hat.subtract(hatOffset(yaw)));
                    entityData.set(PHASE, SUMMON);
                }
            }
            case SUMMON -> {
                if (phaseTicks >= SUMMON_TICKS) entityData.set(PHASE, TALK);
            }
            case TALK -> {
                CatTalk.sayDue(this, LINES, phaseTicks);
                if (phaseTicks >= VANISH_TICK) {
                    // Start the house quest for nearby players before vanishing.
                    for (Player p : level().players()) {
                        // 64 * 64 = 4096 is the squared-distance form of a 64-block radius. The
                        // quest is scheduled while this entity still exists, and then it is
                        // discarded.
                        if (p instanceof ServerPlayer sp && p.distanceToSqr(this) < 64 * 64)
                                HouseQuest.scheduleAfterCat(sp);
                    }
                    discard();
                }
            }
        }
    }

    // --- Phase effects ---

    private void effects(ServerLevel lvl) {
        // t is this phase's clock on the server. For example, the hat rustle fires at t = 1, 53,
        // 105 and so on, since t % 52 == 1.
        int t = phaseTicks;
        Vec3 cat = position();
        Vec3 hat = cat.add(hatOffset(getYRot()));
        if (phase() == HAT) {
            // Occasional rustle from the hat while waiting.
            if (t % 52 == 1) sound(lvl, CatSounds.RUSTLE, hat, 3.0F, 0.9F + lvl.random.nextFloat() * 0.2F);
            return;
        }
        if (phase() == SUMMON) {
            // Sounds and particles keyed to ticks of the Summon animation.
            switch (t) {
                case 1 -> sound(lvl, CatSounds.RUSTLE, hat, 0.8F, 1.0F);
                case 12 -> sound(lvl, CatSounds.HOP, hat, 1.0F, 1.0F);
                case 18 -> ring(lvl, CatParticles.PUFF.get(), hat, 5, 0.12);
                case 24 -> sound(lvl, CatSounds.HOP, hat, 1.0F, 1.15F);
                case 32 -> {
                    ring(lvl, CatParticles.PUFF.get(), hat, 5, 0.12);
                    sound(lvl, CatSounds.WHISTLE_UP, hat, 1.0F, 1.0F);
                }
                case 49 -> {
                    // The cat pops out.
                    sound(lvl, CatSounds.POP, cat, 1.5F, 1.0F);
                    sound(lvl, CatSounds.CHIME, cat, 1.0F, 1.0F);
                    Vec3 c = cat.add(0, 1.5, 0);
                    burst(lvl, CatParticles.PUFF.get(), c, 10, 0.25, 0.05);
                    burst(lvl, CatParticles.CONFETTI.get(), c, 45, 0.15, 0.45);
                    burst(lvl, CatParticles.SPARKLE.get(), c, 10, 0.2, 0.1);
                }
                case 76 -> sound(lvl, CatSounds.GIGGLE, cat.add(0, 3.5, 0), 1.5F, 1.0F);
                case 92 -> sound(lvl, CatSounds.STRETCH, cat, 0.8F, 1.0F);
                case 116, 120 -> sound(lvl, CatSounds.POP, cat.add(0, 3.0, 0), 0.6F, 1.7F);
                case 122 -> sound(lvl, CatSounds.SPRING, cat, 1.2F, 1.0F);
                case 142 -> {
                    sound(lvl, CatSounds.LAND, cat, 1.2F, 0.8F);
                    ring(lvl, CatParticles.PUFF.get(), cat, 8, 0.18);
                }
                case 158 -> sound(lvl, CatSounds.WHOOSH, cat.add(0, 3.0, 0), 1.0F, 1.0F);
                case 243 -> {
                    sound(lvl, CatSounds.DING, cat.add(0, 4.5, 0), 1.0F, 1.0F);
                    burst(lvl, CatParticles.SPARKLE.get(), cat.add(0, 4.8, 0), 6, 0.08, 0.02);
                }
            }
            // Swirl trail arcing from the hat to the cat during the leap.
            if (t > 32 && t < 49) {
                // Runs only for t from 33 to 48, so f goes from 1/16 up to 1. At t = 40, f = 0.5,
                // giving the midpoint between hat and cat raised by 0.5 + 2·sin(π/2) + 0.3 = 2.8
                // blocks.
                double f = (t - 32) / 16.0;
                Vec3 p = hat.lerp(cat, f).add(0, 0.5 + 2 * Math.sin(Math.PI * f) + f * 0.6, 0);
                // With count 0, each sendParticles call spawns one particle and passes the three
                // offset values as its arguments. The second value here advances 0.9 per tick,
                // plus a quarter turn for each k.
                for (int k = 0; k < 4; k++)
                    lvl.sendParticles(CatParticles.SWIRL.get(), p.x, p.y, p.z, 0, 1,
                            0.04, t * 0.9 + k * Math.PI / 2, 1);
            }
        } else if (phase() == TALK && t == VANISH_TICK) { // vanishing poof
            sound(lvl, CatSounds.POP, cat, 1.5F, 0.7F);
            sound(lvl, CatSounds.LAUGH_DARK, cat.add(0, 3, 0), 5.0F, 1.0F);
            Vec3 c = cat.add(0, 2, 0);
            burst(lvl, CatParticles.PUFF.get(), c, 18, 0.3, 0.1);
            burst(lvl, CatParticles.CONFETTI.get(), c, 40, 0.18, 0.35);
            burst(lvl, CatParticles.SPARKLE.get(), c, 14, 0.25, 0.1);
        }
    }

    private static void sound(ServerLevel lvl, Supplier<SoundEvent> sound, Vec3 at,
                              float volume, float pitch) {
        // A null player means the sound goes to every nearby listener, not to all but one.
        lvl.playSound(null, at.x, at.y, at.z, sound.get(), SoundSource.NEUTRAL, volume, pitch);
    }

    /**
     * Spreads n particles evenly around a horizontal circle, 0.2 above the point, with a slight
     * upward drift. For example, n = 5 gives spokes 72° apart.
     */
    private static void ring(ServerLevel lvl, ParticleOptions type, Vec3 at, int n, double speed) {
        for (int i = 0; i < n; i++) {
            double a = Math.PI * 2 * i / n;
            lvl.sendParticles(type, at.x, at.y + 0.2, at.z, 0, Math.cos(a) * speed, 0.02, Math.sin(a) * speed, 1);
        }
    }

    /**
     * Each particle gets a random heading, a horizontal speed of 0.5–1.5× speed and an upward
     * speed of 0.5–1.5× up, so the bursts look uneven.
     */
    private static void burst(ServerLevel lvl, ParticleOptions type, Vec3 at, int n, double speed, double up) {
        for (int i = 0; i < n; i++) {
            double a = lvl.random.nextDouble() * Math.PI * 2;
            double s = speed * (0.5 + lvl.random.nextDouble());
            lvl.sendParticles(type, at.x, at.y, at.z, 0, Math.cos(a) * s, up * (0.5 + lvl.random.nextDouble()), Math.sin(a) * s, 1);
        }
    }

    /** Glitch strength for rendering, active shortly before the cat vanishes. */
    public float glitch() {
        // Non-zero only in TALK from tick 282 up to the vanish at 290, using the client's own copy
        // of the clock.
        return phase() == TALK && phaseTicks >= VANISH_TICK - 8 ? 3.0F : 0.0F;
    }
    public int face() {
        // Outside TALK the face index is 0. In TALK it is chosen by CatTalk from LINES at the
        // current phase tick.
        return phase() == TALK ? CatTalk.face(LINES, phaseTicks) : 0;
    }
    public boolean censored() {
        return phase() == TALK && CatTalk.censored(LINES, phaseTicks);
    }

    // --- Geometry helpers ---

    private static float yawTo(Vec3 from, Vec3 to) {
        // Converts the atan2 angle into Minecraft yaw, where 0 faces +z. For a target directly
        // toward +z, atan2(1, 0) is 90°, and 90 − 90 = 0.
        return (float) (Mth.atan2(to.z - from.z, to.x - from.x) * Mth.RAD_TO_DEG) - 90;
    }

    /**
     * Gives a point HAT_SIDE (3.9375) blocks from the cat, at right angles to its facing. At yaw 0
     * that is (-3.9375, 0, 0).
     */
    private static Vec3 hatOffset(float yaw) {
        float r = yaw * Mth.DEG_TO_RAD;
        return new Vec3(-HAT_SIDE * Mth.cos(r), 0, -HAT_SIDE * Mth.sin(r));
    }

    // --- Invulnerable, immovable ---

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only /kill can hurt the cat.
        return source.is(DamageTypes.GENERIC_KILL) && super.hurt(source, amount);
    }
    /**
     * Together with hurt, isPushable and removeWhenFarAway, this keeps the cat in place for the
     * whole scripted sequence.
     */
    @Override
    public boolean isAttackable() {
        return false;
    }
    @Override
    public boolean isPushable() {
        return false;
    }
    @Override
    public boolean removeWhenFarAway(double d) {
        return false;
    }

    // --- GeckoLib ---

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The transition length of 0 switches animations instantly. The animation is chosen each
        // frame from the synced phase, so it follows phase changes on the client with no extra
        // signal.
        controllers.add(new AnimationController<>(this, "main", 0, state -> state.setAndContinue(switch (phase()) {
            case SUMMON -> SUMMON_ANIM;
            case TALK -> TALK_ANIM;
            default -> HAT_ANIM;
        })));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // --- Events ---

    @SubscribeEvent
    static void onAttributes(EntityAttributeCreationEvent event) {
        // Living entities need an attribute set registered, or they cannot be created. Default mob
        // attributes are enough here because the cat has no AI.
        event.put(CatMod.THE_CAT.get(), Mob.createMobAttributes().build());
    }

    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The login event also carries non-server players. Those are ignored because spawning
        // needs a ServerLevel.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag data = player.getPersistentData();
        // The flag lives in the player's persistent data and is set before spawning. A failed
        // spawn still counts as met.
        if (data.getBoolean("catmod.metCat")) return; // the intro plays only once per player
        data.putBoolean("catmod.metCat", true);
        spawnIntro(player);
    }

    @SubscribeEvent
    static void onCommands(RegisterCommandsEvent event) {
        // Requires permission level 2. getPlayerOrException throws when the command source is not
        // a player, so spawnIntro never gets null.
        event.getDispatcher().register(Commands.literal("catintro")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    spawnIntro(ctx.getSource().getPlayerOrException());
                    return 1;
                }));
    }

    /** Spawns the cat around the player, preferring a dry, level spot with room above the cat and the hat;
     *  falls back to the first dry spot found, or the player's position. */
    private static void spawnIntro(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        TheCat cat = CatMod.THE_CAT.get().create(level);
        // create may return null, and then nothing spawns.
        if (cat == null) return;
        Vec3 fallback = null;
        // Tries 8 distances (7 to 21 blocks), nearest first. At each distance it tries 12
        // bearings, starting straight ahead and then alternating sides: 96 candidates at most.
        for (int dist = 7; dist <= 21; dist += 2)
            for (int turn : new int[] {0, 30, -30, 60, -60, 90, -90, 120, -120, 150, -150, 180}) {
                float a = (player.getYRot() + turn) * Mth.DEG_TO_RAD;
                // (-sin a, cos a) is the horizontal direction for yaw a, so turn 0 puts the hat
                // directly in front of the player. The heightmap sets the hat on the surface.
                Vec3 hat = Vec3.atBottomCenterOf(ground(level, player.position().add(-Mth.sin(a) * dist, 0, Mth.cos(a) * dist)));
                float yaw = yawTo(hat, player.position()); // the cat faces the player
                Vec3 catXZ = hat.subtract(hatOffset(yaw));
                // The cat's own column gets its own surface height, which can differ from the
                // hat's. The clear test below rejects such pairs.
                Vec3 catPos = new Vec3(catXZ.x, ground(level, catXZ).getY(), catXZ.z);
                if (!dry(level, hat) || !dry(level, catPos)) continue; // skip spots in fluid
                // Keeps only the first dry candidate, raised to the higher of the two surfaces,
                // for use when no spot is clear.
                if (fallback == null) fallback = new Vec3(catPos.x, Math.max(catPos.y, hat.y), catPos.z);
                // Cat and hat on the same level, with free space above both.
                boolean clear = catPos.y == hat.y
                        && level.noCollision(new AABB(catPos, catPos).inflate(1.5, 0, 1.5).expandTowards(0, 5, 0))
                        && level.noCollision(new AABB(hat, hat).inflate(1, 0, 1).expandTowards(0, 3, 0));
                if (clear) {
                    cat.moveTo(catPos.x, catPos.y, catPos.z, yaw, 0);
                    // Returns as soon as a clear spot is found, skipping the fallback.
                    level.addFreshEntity(cat);
                    return;
                }
            }
        // With no dry candidate at all, the cat spawns on the player, facing along the yaw
        // computed from the player's own position.
        if (fallback == null) fallback = player.position();
        cat.moveTo(fallback.x, fallback.y, fallback.z, yawTo(fallback, player.position()), 0);
        level.addFreshEntity(cat);
    }

    /** The feet block and the block below are free of fluid. */
    private static boolean dry(ServerLevel level, Vec3 feet) {
        BlockPos p = BlockPos.containing(feet);
        // Checks the block that contains the feet and the block under it, so neither standing in
        // water nor standing on water passes.
        return level.getFluidState(p).isEmpty() && level.getFluidState(p.below()).isEmpty();
    }

    private static BlockPos ground(ServerLevel level, Vec3 pos) {
        // Only the column's x and z matter. The heightmap gives the first position above the
        // highest motion-blocking block, ignoring leaves, so canopies don't count as ground.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.containing(pos));
    }
}
