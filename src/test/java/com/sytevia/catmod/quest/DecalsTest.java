/*
 * Checks /catdecals. "test" puts seven marks on the looked-at cobblestone and the client list gets
 * all seven. A relog sends them again after that list was emptied by hand, and "clear" empties it.
 * With no block in sight the command refuses.
 */
package com.sytevia.catmod.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytevia.catmod.Decals;
import com.sytevia.catmod.Session;

import org.junit.jupiter.api.Test;

/** J10 decals: placed on the looked-at face, synced to the client, kept across a relog, cleared. */
class DecalsTest {

    @Test
    void testMarksSyncAndClear() {
        Session s = new Session();
        String out = s.run("place cobblestone 0 64 -3", "look 0.5 64.5 -3", "/catdecals test");
        assertTrue(out.contains("Placed 7 marks (blood x4, scratches x3)."), out);
        assertEquals(7, Decals.Client.decals.size());

        // Emptying the client list first means the count after the relog can only come from a
        // fresh send.
        Decals.Client.decals = java.util.List.of();
        s.run("relog");
        assertEquals(7, Decals.Client.decals.size(), "sent again on login");

        s.run("/catdecals clear");
        assertEquals(0, Decals.Client.decals.size());
    }

    @Test
    void needsABlockInSight() {
        Session s = new Session();
        assertTrue(s.run("look 0.5 200 -3", "/catdecals test").contains("Look at a block first."));
    }
}
