// Stand-in for net.minecraft.world.entity.Mob (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/** A living entity with AI: navigation that walks it, unless NoAI is set. */
public abstract class Mob extends LivingEntity {
    private boolean noAi;
    private boolean persistenceRequired;
    protected PathNavigation navigation;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = createNavigation(level);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        // The host also adds ATTACK_KNOCKBACK here.
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    @Override
    protected AttributeSupplier defaultAttributes() {
        return createMobAttributes().build();
    }

    protected PathNavigation createNavigation(Level level) {
        // The host gives ground mobs a GroundPathNavigation instead.
        return new PathNavigation(this, level);
    }

    public PathNavigation getNavigation() { return navigation; }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    /** Whether the mob may despawn when the nearest player is this far (squared) away. */
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("NoAI", noAi);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        noAi = tag.getBoolean("NoAI");
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }

    /** On the server: steer with the navigation, then move. NoAI mobs neither steer nor move. */
    @Override
    public void aiStep() {
        if (level().isClientSide || noAi) return;
        serverAiStep();
        travel();
    }

    protected void serverAiStep() {
        navigation.tick();
    }
}
