// Stand-in for net.minecraft.world.damagesource.DamageType (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.damagesource;

/** A kind of damage; some kinds (the /kill kind) get past invulnerability. */
public record DamageType(String msgId, boolean bypassesInvulnerability) {
    /**
     * The game marks damage that gets past invulnerability with a damage type tag, not a field.
     */
    @Override
    public String toString() { return msgId; }
}
