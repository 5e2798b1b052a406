/*
 * Follows the guest visit from the GUESTS stage. A bed placed far from home only shows an
 * actionbar telling the player to sleep at home. Sleeping in the home bed brings VISIT and one
 * knocking VisitingCat, and walking away puts the player back by the door. Opening the door moves
 * to UPSTAIRS. Going upstairs and waiting reaches HS_DAY, with the spruce floor turned birch and
 * the cat removed; 3500 ticks later the stage is HS_WAIT.
 */
package com.sytevia.catmod.later;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.sytevia.catmod.Session;
import com.sytevia.catmod.entity.VisitingCat;
import com.sytevia.catmod.quest.HouseQuest;

import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J11: the guest visit, from a night slept at home to her leaving; then the next day's stage. */
class VisitTest {
    @Test
    void sleepingAtHomeBringsTheVisitorWhoRestylesTheHouse() {
        Session s = Home.built();
        assertEquals(HouseQuest.GUESTS, s.quest().getInt("stage"));
        s.run("tick 11700");
        // The red bed stands at x 30, away from the house, with the player next to it and looking
        // at it.
        String far = s.run("tp 30 64 7", "look 30.5 64.3 9.5", "place red_bed 30 64 9", "use");
        assertTrue(far.contains("[actionbar] You should sleep at home."), far);

        String slept = s.run(Home.TO_BED[0], Home.TO_BED[1], "use", "tick 110");
        assertTrue(slept.contains("[sleep] Dev lies down") && slept.contains("[sleep] the night passes"), slept);
        s.run("tick 60");
        assertEquals(HouseQuest.VISIT, s.quest().getInt("stage"));
        List<VisitingCat> cats = s.player().serverLevel().getEntitiesOfClass(VisitingCat.class, new AABB(-20, 50, -20, 20, 90, 30));
        assertEquals(1, cats.size());
        VisitingCat cat = cats.get(0);
        assertTrue(cat.knocking());

        s.run("tp 20 64 -20", "tick 5");
        assertTrue(s.player().position().distanceTo(cat.insideDoor()) < 3, "put back inside the door");

        // Uses the door at 0.5 66 6.5; the output must show the door open and her asking to come
        // in.
        String in = s.run("look 0.5 66 6.5", "use", "tick 200");
        assertTrue(in.contains("open=true") && in.contains("May I come in?"), in);
        assertEquals(HouseQuest.UPSTAIRS, s.quest().getInt("stage"));
        String look = s.run("tp 0.5 69 10.5", "tick 440");
        assertTrue(look.contains("Happy colors, for a happy friend."), look);
        assertEquals(HouseQuest.HS_DAY, s.quest().getInt("stage"));
        // Reads the block at 0 64 5, a floor block of the house.
        assertTrue(s.run("block 0 64 5").contains("birch_planks"), "spruce floor turned birch");
        assertTrue(cat.isRemoved());

        s.run("tick 3500");
        assertEquals(HouseQuest.HS_WAIT, s.quest().getInt("stage"));
    }
}
