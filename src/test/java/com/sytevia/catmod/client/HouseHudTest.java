package com.sytevia.catmod.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytevia.catmod.Session;

import org.junit.jupiter.api.Test;

/** J14 on the client: inside the cat's house the house HUD shows the task and the map with the cat on it. */
class HouseHudTest {

    @Test
    void mapWithTheCat() {
        Session s = new Session();
        String out = s.run("/catgame", "tick 20", "hud");
        assertTrue(out.contains("A special game") && out.contains("Find the key. Don't get caught."), out);
        // The cat icon on the house map.
        assertTrue(out.contains("blit catmod:textures/gui/cat_icon.png"), out);
    }
}
