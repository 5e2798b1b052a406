package com.sytevia.catmod.entity;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatParticles;
import com.sytevia.catmod.CatSounds;

import net.minecraft.Util;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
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
 * A pinata that hangs in place without gravity until it is hit four times with the bat, then
 * falls to the ground.
 */
@EventBusSubscriber(modid = "catmod")
public class PinataBody extends PathfinderMob implements GeoEntity {
    private static final EntityDataAccessor<Boolean> FALLEN =
        SynchedEntityData.defineId(PinataBody.class, EntityDataSerializers.BOOLEAN);
    /**
     * Number of bat hits so far. Synced so clients can start a swing whenever it grows.
     */
    private static final EntityDataAccessor<Integer> HITS =
        SynchedEntityData.defineId(PinataBody.class, EntityDataSerializers.INT);
    public static final int HITS_NEEDED = 4;
    /**
     * Minimum ticks between hits.
     */
    private static final int HIT_GAP = 8;
    /**
     * Starts at -100 so the first hit always clears the HIT_GAP check, even on a new world where
     * game time is near zero.
     */
    private long lastHitAt = -100;
    /**
     * Client-side: when the latest swing started, on Util.getMillis.
     */
    public long swungAt;
    public float swingDir = 1f;

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("Idle");
    private static final RawAnimation FALL = RawAnimation.begin().thenPlayAndHold("Fall");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /** Ticks since it came down. */
    private int fallenTicks;

    /**
     * Height above the ground at which the fallen body comes to rest.
     */
    private static final double LIE_ABOVE = 0.08125;
    private double dropSpeed;

    public PinataBody(EntityType<? extends PinataBody> type, Level level) {
        super(type, level);
        // Without AI and gravity the body hangs where it was placed until tick() moves it after
        // the fall.
        setNoAi(true);
        setNoGravity(true);
        setPersistenceRequired();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // A new hit on the client starts a swing in a random direction.
        if (HITS.equals(key) && level().isClientSide && entityData.get(HITS) > 0) {
            swungAt = Util.getMillis();
            swingDir = random.nextBoolean() ? 1f : -1f;
        }
    }

    public boolean fallen() {
        return entityData.get(FALLEN);
    }

    public int fallenTicks() {
        return fallenTicks;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FALLEN, false);
        builder.define(HITS, 0);
    }

    @Override
    public void tick() {
        super.tick();
        // Once a second, despawn when no player's quest refers to this pinata any more.
        if (!level().isClientSide && tickCount % 20 == 0 && !current()) {
            discard();
            return;
        }
        if (!fallen()) return;
        fallenTicks++;
        // Once fallen, drop with increasing speed until it rests on the ground.
        if (!level().isClientSide) {
            double ground = groundBelow() + LIE_ABOVE;
            if (getY() > ground) {
                // Speed grows by 0.08 per tick up to 0.9. Ticks 1, 2 and 3 move 0.08, 0.16 and
                // 0.24 blocks, and the cap is reached on the twelfth tick.
                dropSpeed = Math.min(dropSpeed + 0.08, 0.9);
                // Clamped to the ground height so a fast drop never passes below the resting
                // point.
                setPos(getX(), Math.max(ground, getY() - dropSpeed), getZ());
            }
        }
    }

    /**
     * Whether a player in this level has this pinata recorded in their quest data. With no players
     * in the level it is kept.
    */
    private boolean current() {
        for (Player pl : level().players()) {
            if (pl instanceof net.minecraft.server.level.ServerPlayer sp) {
                CompoundTag d = com.sytevia.catmod.quest.HouseQuest.data(sp);
                if (d.hasUUID("pinata") && d.getUUID("pinata").equals(getUUID())) return true;
            }
        }
        // When no player matches, the pinata is kept only if the level has no players. Any player
        // present without this UUID causes it to be discarded.
        return level().players().isEmpty();
    }

    /**
     * Top of the first collision shape at or below the body within 8 blocks, or the current height
     * if none is found.
     */
    private double groundBelow() {
        net.minecraft.core.BlockPos.MutableBlockPos p = blockPosition().mutable();
        for (int i = 0; i < 8; i++) {
            net.minecraft.world.phys.shapes.VoxelShape shape =
                level().getBlockState(p).getCollisionShape(level(), p);
            // The 0.01 margin still counts a shape whose top is level with the body, so a body
            // already at rest finds its own ground again.
            if (!shape.isEmpty() && p.getY() + shape.max(Direction.Axis.Y) <= getY() + 0.01) {
                return p.getY() + shape.max(Direction.Axis.Y);
            }
            p.move(Direction.DOWN);
        }
        // With no ground found, returning the current height makes the tick's getY() > ground test
        // false, so the body stays where it is.
        return getY();
    }

    /**
     * Only a player holding the bat can hit it, and only at the pinata stage of the quest. Any
     * other damage is refused.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // After the fall every hit is refused, so HITS stops at HITS_NEEDED.
        if (fallen() || !(source.getEntity() instanceof Player p) || !p.getMainHandItem().is(CatMod.BAT.get())) {
            return false;
        }
        // Only server players are checked against quest stage 13. Any other Player holding the bat
        // gets past this check.
        if (p instanceof net.minecraft.server.level.ServerPlayer sp
            && com.sytevia.catmod.quest.HouseQuest.stage(sp) != com.sytevia.catmod.quest.HouseQuest.PINATA) {
            return false;
        }
        // On the client the hit is reported as accepted without changing anything. HITS, FALLEN
        // and the rate limit all change only on the server.
        if (!(level() instanceof ServerLevel lvl)) return true;
        // Rate-limit: at most one hit every HIT_GAP ticks.
        if (lvl.getGameTime() - lastHitAt < HIT_GAP) return false;
        lastHitAt = lvl.getGameTime();
        int hits = entityData.get(HITS) + 1;
        entityData.set(HITS, hits);

        // Each hit sounds higher and throws more confetti.
        lvl.playSound(null, getX(), getY() + 1, getZ(), SoundEvents.PLAYER_ATTACK_STRONG, SoundSource.PLAYERS, 1.2f, 0.7f + hits * 0.05f);
        lvl.playSound(null, getX(), getY() + 1, getZ(), SoundEvents.WOOL_HIT, SoundSource.PLAYERS, 1.0f, 0.8f);
        // The count rises with each hit: 7, 10, 13 and 16 particles for hits one to four.
        for (int i = 0; i < 4 + hits * 3; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            lvl.sendParticles(CatParticles.CONFETTI.get(), getX(), getY() + 1.3, getZ(), 0,
                Math.cos(a) * 0.15, 0.1 + random.nextDouble() * 0.15, Math.sin(a) * 0.15, 1.0);
        }

        // Each hit below HITS_NEEDED ends here. Only the hit that reaches it sets FALLEN.
        if (hits < HITS_NEEDED) {
            if (random.nextBoolean()) {
               lvl.playSound(null, getX(), getY() + 2,
                    getZ(), CatSounds.GIGGLE.get(), SoundSource.NEUTRAL, 0.8f, 1.1f);
            }
            return true;
        }
        // Last hit: the body falls.
        entityData.set(FALLEN, true);
        lvl.playSound(null, getX(), getY() + 1, getZ(), SoundEvents.WOOL_BREAK, SoundSource.PLAYERS, 1.0f, 0.6f);
        lvl.playSound(null, getX(), getY(), getZ(), CatSounds.LAND.get(), SoundSource.PLAYERS, 1.4f, 0.6f);
        return true;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Any damage without a causing player is refused here, before hurt() ever sees it.
        return !(source.getEntity() instanceof Player) || super.isInvulnerableTo(source);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("fallen", fallen());
        tag.putInt("hits", entityData.get(HITS));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Loading restores both flags but not dropSpeed or fallenTicks, so a fallen body loaded in
        // mid-air starts its drop again from zero speed.
        entityData.set(FALLEN, tag.getBoolean("fallen"));
        entityData.set(HITS, tag.getInt("hits"));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The state is chosen every frame from the synced FALLEN flag, so clients switch to the
        // held Fall animation as soon as the flag arrives.
        controllers.add(new AnimationController<>(this, "main", 0,
            s -> s.setAndContinue(fallen() ? FALL : IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @SubscribeEvent
    static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(CatMod.PINATA_BODY.get(), Mob.createMobAttributes().build());
    }
}
