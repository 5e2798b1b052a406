// Stand-in for net.minecraft.world.damagesource.DamageTypes (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.damagesource;

public final class DamageTypes {
    public static final DamageType GENERIC = new DamageType("generic", false);
    public static final DamageType GENERIC_KILL = new DamageType("genericKill", true);
    public static final DamageType PLAYER_ATTACK = new DamageType("player", false);
    public static final DamageType MOB_ATTACK = new DamageType("mob", false);
    public static final DamageType FALL = new DamageType("fall", false);

    private DamageTypes() {}
}
