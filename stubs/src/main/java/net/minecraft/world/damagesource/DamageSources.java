// Stand-in for net.minecraft.world.damagesource.DamageSources (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Makes the common damage sources. */
public class DamageSources {
    public DamageSource generic() { return new DamageSource(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return new DamageSource(DamageTypes.GENERIC_KILL); }
    public DamageSource fall() { return new DamageSource(DamageTypes.FALL); }
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
}
