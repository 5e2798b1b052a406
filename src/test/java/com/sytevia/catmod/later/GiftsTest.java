/*
 * Drives one session from the built house through the gifts stage. A PinataBody hangs under
 * leaves, the player comes near and hits it, is handed a bat, and breaks it. The quest's "stage"
 * integer is checked at each step, so the test also fixes the order HS_GIFTS, PINATA,
 * SPECIAL_GAME, ending inside the cat's house.
 */
package com.sytevia.catmod.later;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.Session;
import com.sytevia.catmod.entity.PinataBody;
import com.sytevia.catmod.house.CatHouse;
import com.sytevia.catmod.quest.HouseQuest;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J13: the piñata on a grown tree, the gift cat, the bat, and her snap into the cat's house. */
class GiftsTest {
    @Test
    void theBatBreaksThePinataAndSheTakesThePlayerAway() {
        Session s = Home.built();
        s.run("/catgifts");
        assertEquals(HouseQuest.HS_GIFTS, s.quest().getInt("stage"));
        // The box spans 80 blocks around the origin in x and z, between heights 50 and 90; get(0)
        // needs at least one PinataBody inside it.
        PinataBody body = s.player().serverLevel().getEntitiesOfClass(PinataBody.class, new AABB(-40, 50, -40, 40, 90, 40)).get(0);
        assertTrue(s.player().level().getBlockState(body.blockPosition().above(3)).is(BlockTags.LEAVES), "hangs under a leaf");

        // Locale.ROOT keeps the decimal point a dot, so the command text is the same on any
        // default locale; the player stands 3 blocks east of the body.
        String near = String.format(Locale.ROOT, "tp %.2f 64 %.2f", body.getX() + 3, body.getZ());
        String look = String.format(Locale.ROOT, "look %.2f %.2f %.2f", body.getX(), body.getY() + 1, body.getZ());
        s.run(near, "tick 5");
        assertEquals(HouseQuest.PINATA, s.quest().getInt("stage"));
        s.run(look, "attack", "tick 10");
        // A bare-handed hit leaves it hanging.
        assertFalse(body.fallen());
        String gift = s.run("tick 330");
        assertTrue(gift.contains("Here, take this bat"), gift);
        int bat = Home.slotOf(s, CatMod.BAT.get());
        s.run("hold " + bat, look);
        // Four bat hits, ten ticks apart, are what this test counts on to bring it down.
        for (int i = 0; i < 4; i++) s.run("attack", "tick 10");
        assertTrue(body.fallen());

        String sad = s.run("tick 600");
        assertTrue(sad.contains("Didn't you like it?") && sad.contains("Find the key."), sad);
        assertEquals(HouseQuest.SPECIAL_GAME, s.quest().getInt("stage"));
        assertTrue(CatHouse.isHouse(s.player().level()));
    }
}
