// Stand-in for net.minecraft.world.entity.player.Player (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A player: profile, inventory with the carried stack and craft slots, messages (printed to the
 * console), forced pose, sneaking, sprinting, sleeping and the spectator flag.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    @Nullable
    private Pose forcedPose;
    private boolean spectator;
    private int sleepCounter;
    /** The last action-bar text and the game tick it came (for a HUD to show). */
    @Nullable
    public Component standinActionBar;
    public int standinActionBarTick;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.BLOCK_INTERACTION_RANGE, 4.5);
    }

    @Override
    protected AttributeSupplier defaultAttributes() {
        return createAttributes().build();
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    public Inventory getInventory() { return inventory; }

    public boolean isLocalPlayer() { return false; }

    @Override
    public boolean isSpectator() { return spectator; }

    /**
     * Always false in this stub; in Minecraft it follows the game mode.
     */
    public boolean isCreative() { return false; }

    public void standinSetSpectator(boolean spectator) { this.spectator = spectator; }

    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }

    // --- messages ---

    /** Chat text: printed as "[chat] text". */
    @Override
    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }

    /** Chat or action-bar text: printed as "[chat] text" or "[actionbar] text". */
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) {
            standinActionBar = message;
            standinActionBarTick = tickCount;
            System.out.println("[actionbar] " + message.getString());
        } else {
            System.out.println("[chat] " + message.getString());
        }
    }

    // --- hands and items ---

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand[0];
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        return drop(stack, throwRandomly, false);
    }

    /** Throws the stack from the eyes: forward, or in a random direction; it can be picked up after 2 s. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        // includeThrowerName is ignored, and a forward throw gets none of the random spread
        // Minecraft adds.
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        item.setPickUpDelay(40);
        if (throwRandomly) {
            double a = random.nextFloat() * Math.PI * 2;
            double f = random.nextFloat() * 0.5;
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            Vec3 look = getLookAngle().scale(0.3);
            item.setDeltaMovement(look.x, look.y + 0.1, look.z);
        }
        stack.setCount(0);
        if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }

    /** A left click on an entity: a 1-point hit from this player, if the target can be attacked. */
    public void attack(Entity target) {
        // Always 1 point, unlike Minecraft, where damage comes from the attack damage attribute,
        // with crits, sweeps and knockback.
        if (!target.isAttackable()) return;
        target.hurt(damageSources().playerAttack(this), 1.0F);
    }

    // --- pose ---

    public void setForcedPose(@Nullable Pose pose) { forcedPose = pose; }

    /** Forced pose first, then sleeping, swimming... here sleeping and sneaking. */
    protected void updatePlayerPose() {
        // Unlike Minecraft, no swimming, fall-flying or spin-attack pose is chosen, and the pose
        // is set without checking that the player fits.
        Pose want = forcedPose != null ? forcedPose
                : isSleeping() ? Pose.SLEEPING
                : isDeadOrDying() ? Pose.DYING
                : isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING;
        if (getPose() != want) setPose(want);
    }

    @Override
    protected float getWidth(Pose pose) {
        return switch (pose) {
            case SLEEPING, DYING -> 0.2F;
            default -> 0.6F;
        };
    }

    @Override
    protected float getHeight(Pose pose) {
        return switch (pose) {
            case SLEEPING, DYING -> 0.2F;
            case CROUCHING -> 1.5F;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.6F;
            default -> 1.8F;
        };
    }

    @Override
    protected float getEyeHeight(Pose pose) {
        return switch (pose) {
            case SLEEPING, DYING -> 0.2F;
            case CROUCHING -> 1.27F;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            default -> 1.62F;
        };
    }

    /** Why a bed refuses a sleeper. */
    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE
    }

    public boolean isSleepingLongEnough() { return isSleeping() && sleepCounter >= 100; }

    @Override
    public void stopSleeping() {
        super.stopSleeping();
        sleepCounter = 0;
    }

    // --- ticking ---

    /** Players are ticked by the server: a held sneak key leaves the vehicle (refused or not, it is let go), pose, sleep counter, and sitting on the vehicle. */
    @Override
    public void tick() {
        if (!level().isClientSide && isPassenger() && isShiftKeyDown()) {
            stopRiding();
            setShiftKeyDown(false);
        }
        super.tick();
        updatePlayerPose();
        sleepCounter = isSleeping() ? Math.min(100, sleepCounter + 1) : 0;
        if (getVehicle() != null) getVehicle().positionRider(this);
    }

    /** A dead player stays until respawned. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }

    @Override
    public String toString() {
        return String.format("Player %s @%.2f %.2f %.2f", gameProfile.getName(), getX(), getY(), getZ());
    }
}
