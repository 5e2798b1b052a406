// Stand-in for net.minecraft.world.effect.MobEffects (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect BLINDNESS = new MobEffect("minecraft:blindness");
    public static final MobEffect CONFUSION = new MobEffect("minecraft:nausea");

    private MobEffects() {}
}
