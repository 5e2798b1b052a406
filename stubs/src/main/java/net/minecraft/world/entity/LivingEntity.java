// Stand-in for net.minecraft.world.entity.LivingEntity (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** An entity with health, attributes, effects, body and head rotation, and sleeping. */
public abstract class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public int deathTime;
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    @Nullable
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        attributes = (supplier != null ? supplier : defaultAttributes()).standinCreateInstances();
        health = getMaxHealth();
    }

    /** Used when no supplier was registered for the type. */
    protected AttributeSupplier defaultAttributes() {
        return createLivingAttributes().build();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.STEP_HEIGHT);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }

    // --- attributes and health ---

    @Nullable
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance i = attributes.get(attribute);
        // Unlike the host, which throws IllegalArgumentException for an attribute the entity
        // lacks, this stub returns the attribute's default value.
        return i != null ? i.getValue() : attribute.getDefaultValue();
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    @Override
    public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override
    public boolean isPickable() { return isAlive(); }

    // --- hands (nothing held unless a subclass says so) ---

    public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    // --- damage and death ---

    /** Takes the damage off health; at zero the entity dies (LivingDeathEvent first). */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the host, this stub takes the amount straight off health, with no armor,
        // enchantment or invulnerability-tick reduction and no hurt sound or knockback.
        if (isInvulnerableTo(source) || level().isClientSide || dead || health <= 0) return false;
        if (isSleeping()) stopSleeping();
        setHealth(health - amount);
        if (health <= 0) die(source);
        return true;
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    public void die(DamageSource source) {
        if (dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            // Unlike the host, where a canceled LivingDeathEvent only stops the death, this stub
            // also raises a zero or negative health to 1.
            if (health <= 0) health = 1;
            return;
        }
        // Unlike the host, this stub drops no loot when the entity dies.
        dead = true;
        stopRiding();
        setPose(Pose.DYING);
    }

    /** Dead bodies stay 20 ticks, then are removed (players wait for a respawn instead). */
    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    // --- effects ---

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        if (old != null && old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration()) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    @Nullable
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    protected void tickEffects() {
        effects.values().removeIf(e -> !e.tick());
    }

    public boolean isSleeping() { return sleepingPos != null; }

    /** Lies down on the bed block at pos. */
    public void startSleeping(BlockPos pos) {
        stopRiding();
        sleepingPos = pos;
        setPose(Pose.SLEEPING);
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        setDeltaMovement(Vec3.ZERO);
    }

    public void stopSleeping() {
        BlockPos pos = sleepingPos;
        sleepingPos = null;
        setPose(Pose.STANDING);
        if (pos != null) setPos(pos.getX() + 0.5, pos.getY() + 0.5625, pos.getZ() + 0.5);
    }

    // --- sight ---

    /** A clear line from eye to eye, not blocked by block shapes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE,
                CollisionContext.empty())).getType() == HitResult.Type.MISS;
    }

    // --- ticking ---

    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.tick();
        if (!level().isClientSide) tickEffects();
        if (isDeadOrDying()) {
            tickDeath();
            return;
        }
        aiStep();
    }

    /** Server-side thinking and moving; plain living entities stand still. */
    public void aiStep() {}

    /** Falls (unless noGravity) and moves by the current motion, stepping up low ledges. */
    protected void travel() {
        Vec3 m = getDeltaMovement();
        double vy = isNoGravity() ? m.y : m.y - 0.08;
        Vec3 motion = new Vec3(m.x, vy, m.z);
        Vec3 start = position();
        boolean wasOnGround = onGround;
        move(MoverType.SELF, motion);
        double step = getAttributeValue(Attributes.STEP_HEIGHT);
        if (horizontalCollision && wasOnGround && step > 0) {
            Vec3 flat = position();
            boolean groundAfter = onGround;
            setPos(start);
            move(MoverType.SELF, new Vec3(0, step, 0));
            move(MoverType.SELF, new Vec3(motion.x, 0, motion.z));
            move(MoverType.SELF, new Vec3(0, -step, 0));
            double gained = position().subtract(start).horizontalDistanceSqr();
            if (gained <= flat.subtract(start).horizontalDistanceSqr() + 1e-7) {
                setPos(flat);
                onGround = groundAfter;
            } else {
                onGround = true;
            }
        }
        // Unlike the host, horizontal motion keeps its full value each tick with no block or air
        // friction, and vertical speed is simply zeroed on the ground.
        setDeltaMovement(m.x, onGround ? 0 : vy * 0.98, m.z);
    }
}
