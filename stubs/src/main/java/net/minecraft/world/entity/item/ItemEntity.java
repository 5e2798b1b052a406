// Stand-in for net.minecraft.world.entity.item.ItemEntity (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls, is picked up by a player touching it, and despawns after 5 minutes. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack stack = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setOldPosAndRot();
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }
    public void setItem(ItemStack stack) { this.stack = stack; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    /**
     * Empty in this stub; the game syncs the stack to clients as entity data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        Vec3 m = getDeltaMovement();
        double vy = isNoGravity() ? m.y : m.y - 0.04;
        move(MoverType.SELF, new Vec3(m.x, vy, m.z));
        double drag = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(m.x * drag, onGround() ? 0 : vy * 0.98, m.z * drag);
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= LIFETIME || stack.isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay == 0) {
            for (Player p : level().players()) {
                if (p.isSpectator() || !p.isAlive() || !touches(p.getBoundingBox().inflate(1.0, 0.5, 1.0), getBoundingBox())) continue;
                p.getInventory().add(stack);
                if (stack.isEmpty()) {
                    discard();
                    return;
                }
            }
        }
    }

    private static boolean touches(AABB a, AABB b) {
        return a.minX < b.maxX && a.maxX > b.minX && a.minY < b.maxY && a.maxY > b.minY && a.minZ < b.maxZ && a.maxZ > b.minZ;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Unlike the game, the stack itself is not saved or read, so a reloaded item stays empty
        // and is discarded on its next server tick.
        age = tag.getInt("Age");
        pickupDelay = tag.getInt("PickupDelay");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", age);
        tag.putInt("PickupDelay", pickupDelay);
    }

    @Override
    public String toString() {
        return super.toString() + " " + stack;
    }
}
