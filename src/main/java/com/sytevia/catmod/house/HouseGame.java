/*
 * Runs a hide-and-escape game inside the cat's house dimension. The player is sent in, loses by
 * being caught or dying, and wins by stepping through the window. enter resets the house, hides
 * the key, spawns one stalker cat and teleports the player in. Event handlers keep the house rules
 * while the player is there: no sleeping, no building, no sprinting, only some items usable, and
 * doors opening only with the key. Opening the door with the key switches every cat to its final
 * chase. Reaching the open window at the final-game stage ends the game. Both losing and winning
 * go through goHome, and the quest stage is then moved back or forward.
 */
package com.sytevia.catmod.house;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.CatSounds;
import com.sytevia.catmod.quest.GiftScene;
import com.sytevia.catmod.quest.HideAndSeek;
import com.sytevia.catmod.quest.HouseQuest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The cat's house game: find the key, open the door and escape through the window. */
@EventBusSubscriber(modid = "catmod")
public final class HouseGame {

    /**
     * The order matters: held keys and bats are removed and the house is rebuilt, reset and given
     * a new hidden key before the player arrives. If the dimension can't be found, the player
     * stays where they are and nothing else changes.
     */
    public static void enter(ServerPlayer player) {
        ServerLevel house = CatHouse.level(player.server);
        if (house == null) {
            CatMod.LOGGER.error("The cat's house dimension is missing");
            return;
        }
        HideAndSeek.release(player);
        takeKeys(player);
        CatHouse.ensureBuilt(house);
        CatHouse.resetEnding(house);
        CatHouse.hideKey(house);

        // Clear any stalker cats left from an earlier visit.
        for (StalkerCat old : house.getEntities(CatMod.STALKER_CAT.get(), e -> true)) {
            old.discard();
        }

        // A yaw of 180 turns the player to face north on arrival.
        player.teleportTo(house, CatHouse.START.x, CatHouse.START.y, CatHouse.START.z, 180.0F, 0.0F);
        // create can return null; then no cat is spawned, but the player still enters and the
        // quest still starts.
        StalkerCat cat = CatMod.STALKER_CAT.get().create(house);
        if (cat != null) {
            BlockPos at = CatHouse.PATROL.get(0);
            // Adding 0.5 to X and Z puts the cat in the centre of the first patrol block.
            cat.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
            house.addFreshEntity(cat);
        }

        // 40 ticks is 2 seconds of blindness, with no particles and no icon shown.
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0, false, false, false));
        player.playNotifySound(CatSounds.CUT_STING.get(), SoundSource.MASTER, 1.0F, 1.0F);
        player.displayClientMessage(Component.translatable("house.catmod.hint"), true);
        HouseQuest.specialGame(player);
    }

    /** Caught by the cat: sent home and back to the gift stage. */
    public static void lose(ServerPlayer player) {
        // goHome runs first, so the cats are gone and the keys are taken before the quest goes
        // back to the gifts. The 60 and 160 ticks that follow are 3 and 8 seconds.
        goHome(player);
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 160, 0, false, false, false));
        player.playNotifySound(CatSounds.WAKE.get(), SoundSource.MASTER, 0.8F, 1.0F);
        HouseQuest.backToGifts(player);
        GiftScene.setup(player);
    }

    /**
     * The key is used up when the door opens, and every stalker cat in the house starts its final
     * chase of this player.
     */
    private static void openFrontDoor(ServerPlayer player) {
        ServerLevel house = player.serverLevel();
        takeKeys(player);
        CatHouse.openDoorOntoWall(house);
        house.playSound(null, CatHouse.FRONT_DOOR, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 1.0F, 0.7F);
        house.playSound(null, CatHouse.FRONT_DOOR, SoundEvents.STONE_PLACE, SoundSource.BLOCKS, 1.0F, 0.5F);
        for (StalkerCat cat : house.getEntities(CatMod.STALKER_CAT.get(), e -> true)) {
            cat.startFinal(player);
        }
    }

    /** Opens the house window and moves the quest to its final game. */
    public static void openWindow(ServerLevel house, ServerPlayer player) {
        // Public entry point that opens the window from outside this class; from then on onTick
        // can end the game.
        CatHouse.openWindow(house);
        HouseQuest.finalGame(player);
    }

    /** Escaping through the window: ends the game and sends the player home. */
    private static void theEnd(ServerPlayer player) {
        // The END message is sent before the teleport, so the client stops the round while the
        // player is still in the house.
        Rps.theEnd(player);
        goHome(player);
        // Skip to the next morning.
        player.server.overworld().setDayTime((player.server.overworld().getDayTime() / 24000L + 1L) * 24000L + 1000L);
        HouseQuest.escaped(player);
        GiftScene.clear(player);
    }

    /**
     * The player returns to the home the quest saved. If none is stored, they go to the
     * overworld's shared spawn, keeping their yaw with the pitch reset to level.
     */
    private static void goHome(ServerPlayer player) {
        ServerLevel over = player.server.overworld();
        HideAndSeek.release(player);
        takeKeys(player);
        // Cats are removed only when the house level exists; a null level is skipped.
        ServerLevel house = CatHouse.level(player.server);
        if (house != null) {
            for (StalkerCat cat : house.getEntities(CatMod.STALKER_CAT.get(), e -> true)) {
                cat.discard();
            }
        }
        Vec3 home = HouseQuest.home(player);
        if (home == null) {
            home = Vec3.atBottomCenterOf(over.getSharedSpawnPos());
        }
        player.teleportTo(over, home.x, home.y, home.z, player.getYRot(), 0.0F);
    }

    private static void takeKeys(ServerPlayer player) {
        // A count of -1 removes every matching stack, including any in the player's 2x2 crafting
        // grid, so no key or bat is left behind.
        player.getInventory().clearOrCountMatchingItems(
                stack -> stack.is(CatMod.HOUSE_KEY.get()) || stack.is(CatMod.BAT.get()),
                -1, player.inventoryMenu.getCraftSlots());
    }

    /* ------------------------------------------------------------- blocks and items */

    /** Beds can't be slept in, and doors only open with the key in the main hand. */
    @SubscribeEvent
    static void onUse(PlayerInteractEvent.RightClickBlock event) {
        // Only right-clicks by a server player inside the house are handled; everything else is
        // left to the game.
        if (event.getEntity() instanceof ServerPlayer player
                && CatHouse.isHouse(player.level())) {
            BlockState state = player.level().getBlockState(event.getPos());
            if (state.getBlock() instanceof BedBlock) {
                // A sneaking click on a bed isn't cancelled and goes on to the normal handling.
                if (player.isShiftKeyDown()) {
                    return;
                }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.FAIL);
                player.displayClientMessage(Component.translatable("house.catmod.no_sleep"), true);
                return;
            }
            if (!(state.getBlock() instanceof DoorBlock)) {
                return;
            }
            // Doors are handled here alone; the vanilla interaction never runs.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // The event fires once for each hand, so ignoring the off hand means each click is
            // checked only once.
            if (event.getHand() != InteractionHand.MAIN_HAND) {
                return;
            }
            // An open door is left as it is, and because the event is cancelled it can't be closed
            // either.
            if (state.getValue(DoorBlock.OPEN)) {
                return;
            }
            // Whichever door is clicked, openFrontDoor acts on CatHouse.FRONT_DOOR.
            if (player.getMainHandItem().is(CatMod.HOUSE_KEY.get())) {
                openFrontDoor(player);
            } else {
                player.level().playSound(null, event.getPos(), SoundEvents.IRON_TRAPDOOR_CLOSE,
                        SoundSource.BLOCKS, 1.0F, 0.6F);
                player.displayClientMessage(Component.translatable("house.catmod.locked"), true);
            }
        }
    }

    private static boolean allowedInHouse(ItemStack stack) {
        // Any stack with a food component counts, so the player can still eat.
        return stack.isEmpty() || stack.is(CatMod.HOUSE_KEY.get()) || stack.has(DataComponents.FOOD);
    }

    /** Only an empty hand, the key and food can be used inside the house. */
    @SubscribeEvent
    static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (CatHouse.isHouse(event.getLevel()) && !allowedInHouse(event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /** Items that aren't allowed can't be used on blocks either. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onUseOnBlock(PlayerInteractEvent.RightClickBlock event) {
        // At HIGH priority this runs before onUse. It only stops the item's use on the block, so
        // the block's own handling, such as the door check, still runs.
        if (CatHouse.isHouse(event.getLevel()) && !allowedInHouse(event.getItemStack())) {
            event.setUseItem(TriState.FALSE);
        }
    }

    @SubscribeEvent
    static void onBreak(BlockEvent.BreakEvent event) {
        // The event gives a LevelAccessor, so it has to be a Level before isHouse can be asked.
        if (event.getLevel() instanceof Level level && CatHouse.isHouse(level)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof Level level && CatHouse.isHouse(level)) {
            event.setCanceled(true);
        }
    }

    /* ----------------------------------------------------------------------- the win */

    /** No sprinting in the house; stepping into the open window at stage 16 ends the game. */
    @SubscribeEvent
    static void onTick(PlayerTickEvent.Pre event) {
        // Only server players in the house go on; the client side of the tick is skipped.
        if (!(event.getEntity() instanceof ServerPlayer player) || !CatHouse.isHouse(player.level())) {
            return;
        }
        // Sprinting is switched off again on every tick, so it can't last.
        if (player.isSprinting()) {
            player.setSprinting(false);
        }
        // The stage check means that standing in the window before the final game does nothing.
        if (HouseQuest.stage(player) == HouseQuest.FINAL_GAME && CatHouse.inWindow(player.position())) {
            theEnd(player);
        }
    }

    /** A player who logs in inside the house starts the game over. */
    @SubscribeEvent
    static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // A player who logs in while still in the house gets a fresh game: new key, one new cat
        // and the start position.
        if (event.getEntity() instanceof ServerPlayer player
                && CatHouse.isHouse(player.level())) {
            enter(player);
        }
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // A player who dies during the game respawns outside the house. They go back to the gift
        // stage as in lose, but without its teleport and effects.
        if (event.getEntity() instanceof ServerPlayer player && HouseQuest.inSpecialGame(player)
                && !CatHouse.isHouse(player.level())) {
            HouseQuest.backToGifts(player);
            GiftScene.setup(player);
        }
    }

    /**
     * Only static members and event handlers; no instances are made.
     */
    private HouseGame() {
    }
}
