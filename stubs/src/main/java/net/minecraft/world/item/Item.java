// Stand-in for net.minecraft.world.item.Item (plain stand-in for the real host; only what catmod calls).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** A kind of item: stack size, rarity, its name, and what using it does. */
public class Item {
    /** The item each block drops as / is placed from; BlockItem fills it. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private static final Map<String, Item> BY_NAME = new LinkedHashMap<>();

    private final int maxStackSize;
    private final Rarity rarity;
    @Nullable
    private ResourceLocation id;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }
    public Rarity getRarity() { return rarity; }

    /** "item.<namespace>.<path>". */
    public String getDescriptionId() {
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    /** Right-click in the air; by default nothing happens. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Always passes here; in Minecraft an item with food properties starts being eaten if the
        // player can eat.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    /** Extra tooltip lines; none by default. */
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    // --- stand-in registry: set by Items and by the mod's deferred register ---

    @Nullable
    public ResourceLocation standinId() { return id; }

    public void standinSetId(ResourceLocation id) {
        this.id = id;
        BY_NAME.put(id.toString(), this);
    }

    /** An item by "namespace:path" or bare path ("minecraft:" assumed), or null. */
    @Nullable
    public static Item standinByName(String name) {
        Items.standinInit();
        return BY_NAME.get(name.contains(":") ? name : "minecraft:" + name);
    }

    @Nullable
    static Item standinByNameRaw(String id) { return BY_NAME.get(id); }

    public static Map<String, Item> standinAll() {
        Items.standinInit();
        return BY_NAME;
    }

    @Override
    public String toString() { return id == null ? "unregistered_item" : id.toString(); }

    /** What a tooltip may look up; the stand-in offers nothing beyond the empty context. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        private int maxStackSize = 64;
        private Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
