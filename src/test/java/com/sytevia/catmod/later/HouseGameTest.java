/*
 * Runs the final game in the cat's house. After /catgame the player's level is the house, with one
 * StalkerCat and exactly one container holding the house key. The bed, block placing and the door
 * are refused until the key is taken. With the key the door opens onto bricks, and looking at the
 * cat moves it from FINAL_BEHIND to FINAL_OFFER. The stage then becomes FINAL_GAME, and reaching
 * the window at 22.3 70 7.5 gives ESCAPED, back in the overworld in the morning.
 */
package com.sytevia.catmod.later;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.Session;
import com.sytevia.catmod.house.CatHouse;
import com.sytevia.catmod.house.StalkerCat;
import com.sytevia.catmod.quest.HouseQuest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J14: the cat's house; the key, the front door onto bricks, the final scenes and the escape through the window. */
class HouseGameTest {
    @Test
    void theKeyOpensTheDoorOntoBricksAndTheWindowLetsThePlayerOut() {
        Session s = Home.built();
        s.run("/catgame", "tick 1");
        ServerLevel house = s.player().serverLevel();
        assertTrue(CatHouse.isHouse(house));
        assertEquals(HouseQuest.SPECIAL_GAME, s.quest().getInt("stage"));
        List<? extends StalkerCat> cats = house.getEntities(CatMod.STALKER_CAT.get(), c -> true);
        assertEquals(1, cats.size());
        // Scans every position CatHouse.containers() lists and keeps those whose block entity is a
        // Container with a HOUSE_KEY in any slot.
        List<BlockPos> keys = CatHouse.containers().stream().filter(p -> house.getBlockEntity(p) instanceof Container c
                && java.util.stream.IntStream.range(0, c.getContainerSize()).anyMatch(i -> c.getItem(i).is(CatMod.HOUSE_KEY.get()))).toList();
        assertEquals(1, keys.size());
        // The stairs climb a block a step from the downstairs floor up to the upstairs floor.
        int y = CatHouse.ORIGIN.getY() + 1;
        while (house.getBlockState(new BlockPos(y - 63, y, 12)).is(Blocks.DARK_OAK_STAIRS)) y++;
        // The loop ends one above the last stair. If the top stair is at origin y + UPSTAIRS_Y,
        // then y ends at origin y + UPSTAIRS_Y + 1.
        assertEquals(CatHouse.ORIGIN.getY() + CatHouse.UPSTAIRS_Y + 1, y, "the top step is level with the upstairs floor");

        // Three refusals in one run: the bed at 2.5 70.3 2.5, planks at 5 70 5, and the door at
        // 14.5 66 14.5 while holding slot 5 instead of the key.
        String refused = s.run("look 2.5 70.3 2.5", "use", "place oak_planks 5 70 5", "tp 14.5 65 12.5 0 0", "hold 5", "look 14.5 66 14.5", "use");
        assertTrue(refused.contains("You can't sleep here.") && refused.contains("[place] refused") && refused.contains("It's locked."), refused);

        BlockPos k = keys.get(0);
        // Takes the key from the container found above, then holds whichever slot it landed in.
        s.run("take " + k.getX() + " " + k.getY() + " " + k.getZ());
        int slot = Home.slotOf(s, CatMod.HOUSE_KEY.get());
        s.run("tp 14.5 65 12.5 0 0", "hold " + slot, "look 14.5 66 14.5", "use", "tick 20");
        assertTrue(house.getBlockState(new BlockPos(14, 66, 15)).is(Blocks.BRICKS));
        StalkerCat cat = cats.get(0);
        assertEquals(StalkerCat.FINAL_BEHIND, cat.state());
        s.run(String.format(java.util.Locale.ROOT, "look %.2f %.2f %.2f", cat.getX(), cat.getY() + 2.67, cat.getZ()), "tick 2");
        assertEquals(StalkerCat.FINAL_OFFER, cat.state());

        String offer = s.run("tick 400");
        assertTrue(offer.contains("That door never went anywhere."), offer);
        assertEquals(HouseQuest.FINAL_GAME, s.quest().getInt("stage"));
        s.run("tp 22.3 70 7.5", "tick 2");
        assertEquals(HouseQuest.ESCAPED, s.quest().getInt("stage"));
        assertEquals(Level.OVERWORLD, s.player().level().dimension());
        // Day time modulo 24000 is the time of day. The 10-tick window above 1000 leaves room for
        // the two ticks run after the escape.
        long morning = s.player().level().getDayTime() % 24000;
        assertTrue(morning >= 1000 && morning < 1010, "next morning, " + morning);
    }
}
