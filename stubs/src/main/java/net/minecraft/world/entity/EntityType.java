// Stand-in for net.minecraft.world.entity.EntityType (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

/** A named entity kind: its factory, category, hitbox size and whether it is saved. */
public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    /** Stand-in types for the host's own entities. The player is never made by the factory. */
    public static final EntityType<Player> PLAYER = new EntityType<>((t, l) -> null, MobCategory.MISC, 0.6F, 1.8F, true, "player");
    public static final EntityType<Painting> PAINTING = Builder.<Painting>of(Painting::new, MobCategory.MISC).sized(0.5F, 0.5F).build("painting");
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).build("item");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean serialize;
    private final String name;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean serialize, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.serialize = serialize;
        this.name = name;
    }

    @Nullable
    public T create(Level level) {
        // Unlike the host, which gives null when the type's required features are disabled in the
        // level, this stub always calls the factory.
        return factory.create(this, level);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public MobCategory getCategory() { return category; }
    public boolean canSerialize() { return serialize; }

    /** The type matches the entity exactly (the host's EntityTypeTest check). */
    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public T tryCast(Entity entity) {
        return entity.getType() == this ? (T) entity : null;
    }

    @Override
    public Class<? extends Entity> getBaseClass() {
        return Entity.class;
    }

    /** The name given to build(), e.g. "the_cat". */
    public String standinName() { return name; }

    @Override
    public String toString() { return name; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean serialize = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> noSave() {
            this.serialize = false;
            return this;
        }

        public EntityType<T> build(String name) {
            return new EntityType<>(factory, category, width, height, serialize, name);
        }
    }
}
