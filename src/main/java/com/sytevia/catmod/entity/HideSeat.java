package com.sytevia.catmod.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The tiny, unsaved seat a hiding player rides inside a chest or bed. HideAndSeek creates it,
 * moves it until the rider's eyes sit at the hiding height, and discards it on release.
 */
public class HideSeat extends Entity {

    public HideSeat(EntityType<? extends HideSeat> type, Level level) {
        super(type, level);
        // Stays where HideAndSeek puts it: no gravity, no pushing out of the chest or bed.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * No state of its own to sync or save; HideAndSeek sets only its position.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {}

    // The rider sits at the seat's own position, so moving the seat moves the rider's eyes by the
    // same amount, which is what HideAndSeek.fitEyes relies on.
    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction move) {
        move.accept(passenger, getX(), getY(), getZ());
    }
}
