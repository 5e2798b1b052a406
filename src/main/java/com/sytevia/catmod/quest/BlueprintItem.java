/*
 * Handles right-clicks with the house blueprint item. Outside the overworld the use fails with an
 * action-bar message. Otherwise HousePlan works out a placement from the player, and only on the
 * server is that placement passed to HouseQuest. The tooltip lists every plan material with its
 * count and adds an any-wood note to each item that HousePlan maps to a wood tag.
 */
package com.sytevia.catmod.quest;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Right-click to choose where the house goes. */
public class BlueprintItem extends Item {
    public BlueprintItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server sends the message, but both sides return fail, so the use is rejected on
        // each side.
        if (level.dimension() != Level.OVERWORLD) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("item.catmod.house_blueprint.overworld"), true);
            }
            return InteractionResultHolder.fail(stack);
        }

        // The aim is computed on both sides. If it is empty, no placement was found and nothing is
        // placed.
        Optional<HousePlan.Placement> aim = HousePlan.aim(player);
        if (aim.isEmpty()) {
            return InteractionResultHolder.fail(stack);
        }

        // Only the server records the placement. sidedSuccess gives SUCCESS on the client, which
        // swings the hand, and CONSUME on the server.
        if (player instanceof ServerPlayer sp) {
            HouseQuest.place(sp, aim.get());
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.catmod.house_blueprint.hint").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.catmod.house_blueprint.materials").withStyle(ChatFormatting.RED));
        HousePlan.materials().forEach((item, count) -> {
            // Each entry becomes an indented line made of the count, a multiplication sign and the
            // item's name.
            MutableComponent line = Component.literal("  " + count + " × ").append(item.getDescription());
            if (HousePlan.woodTag(item).isPresent()) {
                line.append(Component.translatable("item.catmod.house_blueprint.any_wood"));
            }
            tooltip.add(line.withStyle(ChatFormatting.DARK_GRAY));
        });
    }
}
