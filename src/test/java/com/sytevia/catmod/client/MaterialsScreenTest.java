package com.sytevia.catmod.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytevia.catmod.Session;

import org.junit.jupiter.api.Test;

/** J8: the materials key opens the list with have / need and the overall progress; esc closes it. */
class MaterialsScreenTest {

    @Test
    void keyOpensListEscCloses() {
        Session s = new Session();
        // Five cobblestone in the inventory, so the list shows 5 of the 40 needed.
        String out = s.run("/catquest", "give cobblestone 5", "tick", "key key.catmod.materials", "tick", "click 70 50", "hud");
        assertTrue(out.contains("screen MaterialsScreen"), out);
        assertTrue(out.contains("Cobblestone") && out.contains(" 5/40"), out);
        // Nothing has been placed yet.
        assertTrue(out.contains("0 / 532 placed"), out);
        // The hovered Spruce Stairs row's tooltip says any wood will do.
        assertTrue(out.contains("Any wood will do."), out);
        assertTrue(s.run("esc").contains("[esc] screen none"));
    }
}
