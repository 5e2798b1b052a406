package com.sytevia.catmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytevia.catmod.Session;
import com.sytevia.catmod.house.Rps;

import org.junit.jupiter.api.Test;

/** J15 on the client: caught by the stalker cat, the RPS screen opens; a key or a click picks a card; both cards and the outcome show. */
class RpsScreenTest {

    /** Walks up to the stalker at her third patrol point and returns the hud once the round is open. */
    private static String caught(Session s) {
        // After 260 ticks she is at her third patrol point; stepping close starts the round.
        String out = s.run("/catgame", "tick 260", "tp 5.5 65 4.7", "tick 40", "hud");
        assertTrue(out.contains("[hud] screen RpsScreen") && out.contains("rps/scissors_his.png"), out);
        return out;
    }

    private static void reveal(Session s, String pick, int card) {
        // 62 ticks for both cards and the outcome to show.
        String out = s.run(pick, "tick 62", "hud");
        assertEquals(card, Rps.Client.you);
        String[] names = {"rock", "paper", "scissors"};
        // The player's card is drawn at 166,116; the cat's is the _his variant.
        assertTrue(out.contains("rps/" + names[card] + ".png 166,116") && out.contains("rps/" + names[Rps.Client.cat] + "_his.png"), out);
        assertEquals(Rps.outcome(card, Rps.Client.cat), Rps.Client.outcome);
        // a loss tints the player's hand red and darkens the backdrop
        assertEquals(Rps.Client.outcome < 0, out.contains("tint 1.00 0.10 0.08") && out.contains("fill #FF050308 full screen"), out);
    }

    @Test
    void keyPicksACard() {
        Session s = new Session();
        caught(s);
        // Key 3 picks scissors.
        reveal(s, "key 3", Rps.SCISSORS);
    }

    @Test
    void clickPicksACard() {
        Session s = new Session();
        caught(s);
        // The click at 210,215 picks paper.
        reveal(s, "click 210 215", Rps.PAPER);
    }
}
