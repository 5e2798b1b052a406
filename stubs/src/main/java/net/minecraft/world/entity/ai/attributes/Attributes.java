// Stand-in for net.minecraft.world.entity.ai.attributes.Attributes (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * These are plain Attributes with no range clamp, unlike the host's ranged ones.
     */
    public static final Attribute MAX_HEALTH = new Attribute("minecraft:generic.max_health", 20.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("minecraft:generic.movement_speed", 0.7);
    public static final Attribute FOLLOW_RANGE = new Attribute("minecraft:generic.follow_range", 32.0);
    public static final Attribute STEP_HEIGHT = new Attribute("minecraft:generic.step_height", 0.6);
    public static final Attribute BLOCK_INTERACTION_RANGE = new Attribute("minecraft:player.block_interaction_range", 4.5);

    private Attributes() {}
}
