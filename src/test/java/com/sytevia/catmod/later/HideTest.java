/*
 * Plays hide and seek in the built house. Using the bed starts HS_PLAY with a SeekerCat right
 * behind the player, and looking at its head lets a chat message get a "Yes". While the game runs,
 * doors and building are refused. The player hides in a chest until found, then sneaks by the bed
 * until the cat is gone at HS_SLEEP. A later bed use brings HS_GIFTS and exactly one piñata.
 */
package com.sytevia.catmod.later;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytevia.catmod.Session;
import com.sytevia.catmod.entity.HideSeat;
import com.sytevia.catmod.entity.PinataBody;
import com.sytevia.catmod.entity.SeekerCat;
import com.sytevia.catmod.quest.HouseQuest;

import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J12: hide and seek at night, two rounds (chest, then bed); then the night's sleep brings the piñata. */
class HideTest {
    @Test
    void theSeekerCountsSeeksAndFindsTheHider() {
        Session s = Home.built();
        s.run("/cathide");
        String start = s.run(Home.TO_BED[0], Home.TO_BED[1], "use");
        assertTrue(start.contains("You can't sleep. Someone is in the house."), start);
        assertEquals(HouseQuest.HS_PLAY, s.quest().getInt("stage"));
        SeekerCat cat = SeekerCat.of(s.player());
        assertNotNull(cat);
        assertTrue(cat.distanceTo(s.player()) < 3.5, "behind the player");

        // The look point is 2.67 above the cat's feet, at its head; after that the cat must be
        // waiting for an answer.
        s.run(String.format(java.util.Locale.ROOT, "look %.2f %.2f %.2f", cat.getX(), cat.getY() + 2.67, cat.getZ()), "tick 280");
        assertTrue(cat.awaitingAnswer());
        assertTrue(s.run("say anything at all").contains("[chat] Yes"));

        // Opens the door, tries to place planks and teleports out to z -5; the checks after it
        // expect both refusals and the player back inside at z above 6.
        String house = s.run("tick 200", "tp 0.5 65 8.5", "look 0.5 66 6.5", "use", "place oak_planks 0 66 9", "tp 0.5 64 -5", "tick 5");
        assertTrue(house.contains("The doors are locked.") && house.contains("[place] refused"), house);
        assertTrue(s.player().getZ() > 6, "put back inside");

        // Using the chest at 2.5 65.5 13.5 while sneaking must seat the player on a HideSeat and
        // make them invisible, still held there after the second tick.
        s.run("tp 1.5 65 11.5", "look 2.5 65.5 13.5", "sneak on", "use", "tick 1", "sneak on", "tick 1");
        assertTrue(s.player().getVehicle() instanceof HideSeat && s.player().isInvisible(), "hidden in the chest, held there");
        String chest = s.run("tick 1100");
        assertTrue(chest.contains("Found you."), chest);
        assertFalse(s.player().isPassenger());

        s.run(Home.TO_BED[0], Home.TO_BED[1], "sneak on", "use", "tick 1500");
        assertEquals(HouseQuest.HS_SLEEP, s.quest().getInt("stage"));
        assertTrue(cat.isRemoved());

        s.run(Home.TO_BED[0], Home.TO_BED[1], "use", "tick 120");
        assertEquals(HouseQuest.HS_GIFTS, s.quest().getInt("stage"));
        // Searches the same 80-block box GiftsTest uses for the piñata.
        assertEquals(1, s.player().serverLevel().getEntitiesOfClass(PinataBody.class, new AABB(-40, 50, -40, 40, 90, 40)).size());
    }
}
