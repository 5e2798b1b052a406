// Stand-in for net.minecraft.world.item.Rarity (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
