/*
 * Places a block for the decals, spawns them with the test command, then adds up the vertex counts
 * the hud reports per decal texture.
 */
package com.sytevia.catmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sytevia.catmod.Session;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** J10 on the client: the decal renderer draws 7 quads with the blood and scratch textures; none after clear. */
class DecalsHudTest {

    @Test
    void drawsSevenQuadsThenNone() {
        Session s = new Session();
        String out = s.run("place cobblestone 0 64 -3", "look 0.5 64.5 -3", "/catdecals test", "tick", "hud");
        // Group 1 is the texture kind and group 2 the vertex count of one draw; a kind can appear
        // in several draws, hence the sums.
        Matcher m = Pattern.compile("drawn entity_translucent\\[catmod:textures/decal/(blood|scratch)_\\d\\.png\\] (\\d+) vertices").matcher(out);
        int vertices = 0, blood = 0;
        while (m.find()) {
            vertices += Integer.parseInt(m.group(2));
            if (m.group(1).equals("blood")) blood += Integer.parseInt(m.group(2));
        }
        // Four vertices per quad: 28 means seven quads, and 16 of them blood means four blood
        // quads and three scratch.
        assertEquals(7 * 4, vertices, out);
        assertEquals(4 * 4, blood, out);
        assertFalse(s.run("/catdecals clear", "tick", "hud").contains("textures/decal/"));
    }
}
