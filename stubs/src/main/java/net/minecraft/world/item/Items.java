// Stand-in for net.minecraft.world.item.Items (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.item;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The host's items: the ones the mod names, and (as in the host) a block item for every block
 * the stand-in has, named after its Blocks constant. Potted plants have no item; a wall variant
 * (WALL_TORCH) shares the item of its standing block.
 */
public final class Items {
    // As in the game, air is a plain item (an empty hand places nothing), though it stands for the air block.
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    // The stand-in has no flower pot or poppy blocks of their own (only the potted poppy), so these
    // two are plain items; a block of the same name found below would share them.
    public static final Item FLOWER_POT = register("flower_pot", new Item(new Item.Properties()));
    public static final Item POPPY = register("poppy", new Item(new Item.Properties()));

    static {
        Item.BY_BLOCK.put(Blocks.AIR, AIR);
        // Standing blocks first, so a wall variant finds its standing block's item.
        for (boolean walls : new boolean[] {false, true}) {
            for (Field f : Blocks.class.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !Block.class.isAssignableFrom(f.getType())) continue;
                String name = f.getName();
                boolean wall = name.contains("WALL_") && !name.endsWith("_WALL");
                if (name.startsWith("POTTED_") || wall != walls) continue;
                try {
                    Block block = (Block) f.get(null);
                    if (block == null || Item.BY_BLOCK.containsKey(block)) continue;
                    // Every block item here stacks to 64 and is common, unlike Minecraft, where
                    // beds, for one, stack to 1.
                    String itemName = (wall ? name.replace("WALL_", "") : name).toLowerCase(Locale.ROOT);
                    Item standing = Item.standinByNameRaw("minecraft:" + itemName);
                    if (standing != null) Item.BY_BLOCK.put(block, standing);
                    else register(itemName, new BlockItem(block, new Item.Properties()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Item register(String name, Item item) {
        item.standinSetId(ResourceLocation.withDefaultNamespace(name));
        return item;
    }

    /** Makes sure the items exist (touching this class builds them). */
    public static void standinInit() {}

    private Items() {}
}
