// Stand-in for net.minecraft.world.item.TooltipFlag (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.item;

/** Whether tooltips show advanced detail (F3+H). */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}
