// Stand-in for net.minecraft.world.entity.Entity (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;

/**
 * Anything that lives in a level: id, UUID, position and rotation (with last-tick values), a box
 * from its type's size, synched data, persistent data, attachments, riding and removal.
 */
public abstract class Entity implements SyncedDataHolder, IAttachmentHolder {
    private static int nextId = 1;
    /** Seeded, so a piped run hands out the same UUIDs every time. */
    private static final Random UUIDS = new Random(20240611L);

    private static final EntityDataAccessor<Integer> DATA_SHARED_FLAGS =
            SynchedEntityData.defineId(Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_POSE =
            SynchedEntityData.defineId(Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY =
            SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final int FLAG_SHIFT = 1, FLAG_SPRINT = 3, FLAG_INVISIBLE = 5;

    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private UUID uuid = new UUID(UUIDS.nextLong(), UUIDS.nextLong());
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public double xo, yo, zo, xOld, yOld, zOld;
    public float yRotO, xRotO;
    private AABB bb;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean noPhysics;
    public int tickCount;
    private boolean invulnerable;

    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private RemovalReason removalReason;

    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS, 0);
        builder.define(DATA_POSE, Pose.STANDING.ordinal());
        builder.define(DATA_NO_GRAVITY, false);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.bb = makeBoundingBox();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        if (DATA_POSE.equals(key)) refreshDimensions();
    }

    public SynchedEntityData getEntityData() { return entityData; }

    // --- identity ---

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public Level level() { return level; }

    /** Moves the entity object to another level (the caller keeps the level lists right). */
    public void standinSetLevel(Level level) { this.level = level; }

    /**
     * Always the literal type name; the game's getName returns the custom name if one is set, else
     * the type's translatable description.
     */
    public Component getName() { return Component.literal(type.standinName()); }

    /** Entities other than players ignore messages. */
    public void sendSystemMessage(Component message) {}

    /**
     * A new DamageSources on every call; the game returns the one shared instance held by the
     * entity's level.
     */
    public DamageSources damageSources() { return new DamageSources(); }

    // --- ticking ---

    public void tick() {
        baseTick();
    }

    /** Keeps last-tick values and counts ticks; the level calls tick() once per game tick. */
    public void baseTick() {
        // Only stores last-tick values, counts the tick and seats riders; the game's baseTick also
        // handles fire, fluids and portals, and rider positioning there is driven by the level's
        // passenger ticking.
        setOldPosAndRot();
        tickCount++;
        for (Entity passenger : List.copyOf(passengers)) positionRider(passenger);
    }

    public void setOldPosAndRot() {
        xOld = xo = getX();
        yOld = yo = getY();
        zOld = zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    // --- position and rotation ---

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }

    /** The position between last tick and this one. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(lerp(partialTick, xo, getX()), lerp(partialTick, yo, getY()), lerp(partialTick, zo, getZ()));
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Places the entity with no interpolation from where it was. */
    public void moveTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        setOldPosAndRot();
    }

    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z, getYRot(), getXRot()); }

    public void teleportTo(double x, double y, double z) {
        stopRiding();
        moveTo(x, y, z, getYRot(), getXRot());
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public void setYRot(float yaw) {
        if (Float.isFinite(yaw)) yRot = yaw;
    }

    public void setXRot(float pitch) {
        if (Float.isFinite(pitch)) xRot = pitch;
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? yRot : (float) lerp(partialTick, yRotO, yRot);
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? xRot : (float) lerp(partialTick, xRotO, xRot);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }

    // --- size, eyes and view ---

    public AABB getBoundingBox() { return bb; }

    public float getBbWidth() { return getWidth(getPose()); }
    public float getBbHeight() { return getHeight(getPose()); }

    /** Width for a pose; the type's width unless a subclass changes it. */
    protected float getWidth(Pose pose) { return type.getWidth(); }
    protected float getHeight(Pose pose) { return type.getHeight(); }
    protected float getEyeHeight(Pose pose) { return getHeight(pose) * 0.85F; }

    public float getEyeHeight() { return getEyeHeight(getPose()); }

    protected AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0, h = getBbHeight();
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + h, getZ() + w);
    }

    public void refreshDimensions() { bb = makeBoundingBox(); }

    public double getEyeY() { return getY() + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public Vec3 getEyePosition(float partialTick) {
        Vec3 p = getPosition(partialTick);
        return new Vec3(p.x, p.y + getEyeHeight(), p.z);
    }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    /** Yaw 0 looks along +Z, yaw 90 along -X; pitch 90 looks straight down. */
    protected static Vec3 calculateViewVector(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        double cp = Math.cos(p);
        return new Vec3(Math.sin(y) * cp, -Math.sin(p), Math.cos(y) * cp);
    }

    /** Turns to look at a point from the feet or the eyes. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position();
        double dx = target.x - from.x, dy = target.y - from.y, dz = target.z - from.z;
        double flat = Math.sqrt(dx * dx + dz * dz);
        setXRot(wrap((float) -Math.toDegrees(Math.atan2(dy, flat))));
        setYRot(wrap((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Ray from the eyes along the view, against block shapes. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
        // Uses an empty collision context; the game passes the entity itself, so shapes that
        // depend on who is looking can come out differently there.
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, CollisionContext.empty()));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // --- flags ---

    private boolean getFlag(int bit) { return (entityData.get(DATA_SHARED_FLAGS) & (1 << bit)) != 0; }

    private void setFlag(int bit, boolean on) {
        int flags = entityData.get(DATA_SHARED_FLAGS);
        entityData.set(DATA_SHARED_FLAGS, on ? flags | (1 << bit) : flags & ~(1 << bit));
    }

    public boolean isShiftKeyDown() { return getFlag(FLAG_SHIFT); }
    public void setShiftKeyDown(boolean down) { setFlag(FLAG_SHIFT, down); }
    public boolean isSprinting() { return getFlag(FLAG_SPRINT); }
    public void setSprinting(boolean sprinting) { setFlag(FLAG_SPRINT, sprinting); }
    public boolean isInvisible() { return getFlag(FLAG_INVISIBLE); }
    public void setInvisible(boolean invisible) { setFlag(FLAG_INVISIBLE, invisible); }
    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean noGravity) { entityData.set(DATA_NO_GRAVITY, noGravity); }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public Pose getPose() { return Pose.values()[entityData.get(DATA_POSE)]; }
    public void setPose(Pose pose) { entityData.set(DATA_POSE, pose.ordinal()); }

    public boolean isSpectator() { return false; }
    public boolean isPushable() { return false; }
    public boolean isAttackable() { return true; }
    /** Whether the crosshair can rest on it; only living ones can here. */
    public boolean isPickable() { return false; }

    // --- damage ---

    /** Invulnerable entities take only damage that bypasses invulnerability (e.g. /kill). */
    public boolean isInvulnerableTo(DamageSource source) {
        // Checks only removal and the invulnerable flag against the type's bypass flag; the game's
        // version also lets creative players' damage through and makes fire-immune and fall-immune
        // entities ignore fire and fall damage.
        return isRemoved() || invulnerable && !source.type().bypassesInvulnerability();
    }

    /** A plain entity has no health: nothing is taken. Living entities override this. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    // --- movement with block collision ---

    /** Moves by the given amount, stopping at block collision shapes unless noPhysics is set. */
    public void move(MoverType mover, Vec3 motion) {
        if (noPhysics) {
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            return;
        }
        // Always sweeps y, then x, then z, with no step-up, against one box per block running from
        // its corner to the shape's maximum; the game orders x and z by the larger one first,
        // steps up onto low ledges, collides with each box of the real shape and with the world
        // border.
        double dy = sweep(1, motion.y, 0, 0);
        double dx = sweep(0, motion.x, 0, dy);
        // z is swept from where x left the box
        double dz = sweep(2, motion.z, dx, dy);
        horizontalCollision = dx != motion.x || dz != motion.z;
        onGround = motion.y < 0 && dy != motion.y;
        if (dy != motion.y) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        setPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    /** How far the box can move along one axis (0 x, 1 y, 2 z) after the given x/y offsets. */
    private double sweep(int axis, double amount, double offX, double offY) {
        if (amount == 0) return 0;
        AABB box = new AABB(bb.minX + offX, bb.minY + offY, bb.minZ, bb.maxX + offX, bb.maxY + offY, bb.maxZ);
        AABB reach = box.expandTowards(axis == 0 ? amount : 0, axis == 1 ? amount : 0, axis == 2 ? amount : 0);
        double result = amount;
        for (int x = floor(reach.minX); x <= floor(reach.maxX - 1e-7); x++)
            for (int y = floor(reach.minY) - 1; y <= floor(reach.maxY - 1e-7); y++)
                for (int z = floor(reach.minZ); z <= floor(reach.maxZ - 1e-7); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
                    if (shape.isEmpty()) continue;
                    // Plain block box: from the block's corner up to the shape's maximum on each axis.
                    AABB block = new AABB(x, y, z, x + shape.max(Direction.Axis.X), y + shape.max(Direction.Axis.Y),
                            z + shape.max(Direction.Axis.Z));
                    result = clipAxis(axis, box, block, result);
                }
        return result;
    }

    private static double clipAxis(int axis, AABB box, AABB block, double amount) {
        double eps = 1e-7;
        boolean overlapX = box.maxX > block.minX + eps && box.minX < block.maxX - eps;
        boolean overlapY = box.maxY > block.minY + eps && box.minY < block.maxY - eps;
        boolean overlapZ = box.maxZ > block.minZ + eps && box.minZ < block.maxZ - eps;
        double lo, hi, bLo, bHi;
        if (axis == 0) { if (!overlapY || !overlapZ) return amount; lo = box.minX; hi = box.maxX; bLo = block.minX; bHi = block.maxX; }
        else if (axis == 1) { if (!overlapX || !overlapZ) return amount; lo = box.minY; hi = box.maxY; bLo = block.minY; bHi = block.maxY; }
        else { if (!overlapX || !overlapY) return amount; lo = box.minZ; hi = box.maxZ; bLo = block.minZ; bHi = block.maxZ; }
        if (amount > 0 && hi <= bLo + eps) return Math.min(amount, bLo - hi);
        if (amount < 0 && lo >= bHi - eps) return Math.max(amount, bHi - lo);
        return amount;
    }

    // --- riding ---

    @Nullable
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    /** Mounts, firing EntityMountEvent first; a cancelled event keeps the entity where it is. */
    public boolean startRiding(Entity vehicle, boolean force) {
        // force is never read: no canRide or passenger-limit check runs, so any mount not refused
        // by these loops or the event goes through; the game makes those checks unless force is
        // set.
        if (vehicle == this || vehicle == this.vehicle) return false;
        for (Entity v = vehicle.vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true)).isCanceled()) return false;
        if (this.vehicle != null) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    /** Dismounts, firing EntityMountEvent first; a cancelled event keeps the rider seated. */
    public void stopRiding() {
        if (vehicle == null) return;
        Entity old = vehicle;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, old, level, false)).isCanceled() && !old.isRemoved()) return;
        old.passengers.remove(this);
        vehicle = null;
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    public final void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    /** By default the rider sits on top of the vehicle's box. */
    protected void positionRider(Entity passenger, MoveFunction move) {
        if (!passengers.contains(passenger)) return;
        move.accept(passenger, getX(), getY() + getBbHeight(), getZ());
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    // --- removal ---

    public void remove(RemovalReason reason) {
        // Drops the vehicle link for every reason and fires no mount event; the game dismounts the
        // entity only when the reason destroys it, and also tells the level about the removal.
        if (removalReason == null) removalReason = reason;
        ejectPassengers();
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }

    /** Whether the entity would be written to a chunk save. */
    public boolean shouldBeSaved() {
        return (removalReason == null || !removalReason.shouldSave()) && !isPassenger() && type.canSerialize();
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }
        public boolean shouldSave() { return save; }
    }

    // --- saving, persistent data and attachments ---

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        // Reads the position from PosX, PosY and PosZ longs holding double bits, and rotation from
        // Yaw and Pitch; the game's load reads Pos and Rotation lists and many more fields, so a
        // real saved entity tag loads at the origin here.
        moveTo(Double.longBitsToDouble(tag.getLong("PosX")), Double.longBitsToDouble(tag.getLong("PosY")),
                Double.longBitsToDouble(tag.getLong("PosZ")), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        invulnerable = tag.getBoolean("Invulnerable");
        readAdditionalSaveData(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.standinCreate(this));
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return hasData(type.get());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    @Nullable
    public <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    /** The attachments this entity holds, by type. */
    public Map<AttachmentType<?>, Object> standinAttachments() {
        return attachments;
    }

    /** Copies attachments (all, or after a death only the copy-on-death ones) and persistent data. */
    public void standinCopyDataFrom(Entity old, boolean death) {
        for (Map.Entry<AttachmentType<?>, Object> e : old.attachments.entrySet()) {
            if (!death || e.getKey().standinCopyOnDeath()) attachments.put(e.getKey(), e.getValue());
        }
        persistentData = old.persistentData;
    }

    // --- helpers ---

    protected static double lerp(double t, double a, double b) { return a + t * (b - a); }

    protected static int floor(double v) { return (int) Math.floor(v); }

    protected static float wrap(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    @Override
    public String toString() {
        return String.format("%s#%d @%.2f %.2f %.2f", type.standinName(), id, getX(), getY(), getZ());
    }
}
