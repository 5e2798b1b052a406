/*
 * Plays rock-paper-scissors against the StalkerCat, always choosing paper, for at most 12 rounds
 * or until one is lost. Each round, the player is teleported beside the cat every 20 ticks until
 * it enters RPS, and the client's round counter must have risen. The outcome must then match the
 * cat's pick. A win leaves the cat in LET_GO and waits 320 ticks; a loss ends the loop. After 140
 * more ticks the player must be in the overworld at HS_GIFTS, with one piñata.
 */
package com.sytevia.catmod.later;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.Session;
import com.sytevia.catmod.entity.PinataBody;
import com.sytevia.catmod.house.Rps;
import com.sytevia.catmod.house.StalkerCat;
import com.sytevia.catmod.quest.HouseQuest;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J15: caught by the stalker cat, rounds of rock-paper-scissors until one is lost; a lost round sends the player home. */
class RpsTest {
    @Test
    void roundsFollowTheRulesAndALossSendsThePlayerHome() {
        Session s = Home.built();
        s.run("/catgame", "tick 1");
        StalkerCat cat = s.player().serverLevel().getEntities(CatMod.STALKER_CAT.get(), c -> true).get(0);
        boolean lost = false;
        String out = "";
        // Rps.Client.round is a static field, so it keeps its value across sessions in the same
        // JVM; the test records it instead of assuming zero.
        int seen = Rps.Client.round;
        for (int round = 0; round < 12 && !lost; round++) {
            for (int t = 0; t < 20 && cat.state() != StalkerCat.RPS; t++) {
                s.run(String.format(Locale.ROOT, "tp %.2f %.2f %.2f", cat.getX() + 1, cat.getY(), cat.getZ()), "tick 20");
            }
            assertEquals(StalkerCat.RPS, cat.state());
            assertTrue(Rps.Client.round > seen, "OPEN reached the client");
            Rps.Client.choose(Rps.PAPER);
            seen = Rps.Client.round;
            assertEquals(Rps.PAPER, Rps.Client.you);
            // Paper beats rock, meets paper, loses to scissors.
            assertEquals(new int[] {1, 0, -1}[Rps.Client.cat], Rps.Client.outcome);
            int outcome = Rps.Client.outcome;
            // Runs one tick past the delay Rps.resultDelayTicks gives for this outcome, so the
            // result has played out before the state is read.
            out = s.run("tick " + (Rps.resultDelayTicks(outcome) + 1));
            if (outcome > 0) {
                assertEquals(StalkerCat.LET_GO, cat.state());
                s.run("tick 320");
            }
            // A draw (0) neither lets the cat go nor ends the loop; the next pass seeks the cat
            // again.
            lost = outcome < 0;
        }
        assertTrue(lost, "a round was lost");
        out += s.run("tick 140");
        assertTrue(out.contains("I win."), out);
        assertEquals(Level.OVERWORLD, s.player().level().dimension());
        assertEquals(HouseQuest.HS_GIFTS, s.quest().getInt("stage"));
        assertEquals(1, s.player().serverLevel().getEntitiesOfClass(PinataBody.class, new AABB(-40, 50, -40, 40, 90, 40)).size());
    }
}
