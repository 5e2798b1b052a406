/*
 * Plays the whole escape in one session: starts the house game, takes the key from whichever
 * container holds it, uses it at the window, waits with the stalker cat in view, and reads the
 * hud. It checks the full-screen flash, then the end titles over black, and finally that both have
 * gone.
 */
package com.sytevia.catmod.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.Session;
import com.sytevia.catmod.house.CatHouse;
import com.sytevia.catmod.house.StalkerCat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;

import org.junit.jupiter.api.Test;

/** J14 on the client: the escape through the window ends in the white flash and the end titles. */
class EndTitlesTest {

    @Test
    void escapeShowsTheEndTitles() {
        Session s = new Session();
        s.run("/catgame", "tick 1");
        ServerLevel house = s.player().serverLevel();
        // Scans every slot of each container CatHouse lists; orElseThrow fails the test if none
        // holds the key.
        BlockPos k = CatHouse.containers().stream().filter(p -> house.getBlockEntity(p) instanceof Container c
                && java.util.stream.IntStream.range(0, c.getContainerSize()).anyMatch(i -> c.getItem(i).is(CatMod.HOUSE_KEY.get()))).findFirst().orElseThrow();
        s.run("take " + k.getX() + " " + k.getY() + " " + k.getZ());
        var items = s.player().getInventory().items;
        int slot = 0;
        while (!items[slot].is(CatMod.HOUSE_KEY.get())) slot++;
        s.run("tp 14.5 65 12.5 0 0", "hold " + slot, "look 14.5 66 14.5", "use", "tick 20");
        StalkerCat cat = house.getEntities(CatMod.STALKER_CAT.get(), c -> true).get(0);
        // Locale.ROOT keeps a dot as the decimal mark whatever the machine's locale, so the
        // command parses.
        s.run(String.format(Locale.ROOT, "look %.2f %.2f %.2f", cat.getX(), cat.getY() + 2.67, cat.getZ()), "tick 400");
        String flash = s.run("tp 22.3 70 7.5", "tick 2", "hud");
        assertTrue(flash.contains("full screen"), flash);
        String titles = s.run("tick 60", "hud");
        // The titles are the end texture drawn over a black full-screen fill.
        assertTrue(titles.contains("blit catmod:textures/gui/the_end.png") && titles.contains("fill #FF000000 full screen"), titles);
        // the titles end and fade back to the world (nor do they linger into the next test's session)
        String after = s.run("tick 240", "hud");
        assertTrue(!after.contains("the_end") && !after.contains("full screen"), after);
    }
}
