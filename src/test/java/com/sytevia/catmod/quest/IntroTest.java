/*
 * Tests TheCat's intro. A new session holds one TheCat in the HAT phase, with its hat 7 to 21.5
 * blocks from the player. Standing 3 blocks north of the hat starts the talk, and after five lines
 * the cat is removed. The quest then goes PENDING and then ACTIVE, with a blueprint in hand. A
 * relog brings no second cat, but /catintro does. If the player walks away while the cat talks,
 * they are put back 2 to 4 blocks in front of it, facing it.
 */
package com.sytevia.catmod.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.Session;
import com.sytevia.catmod.entity.TheCat;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J4 The Cat's intro and J17 the leash while he talks. */
class IntroTest {

    private static List<TheCat> cats(Session s) {
        return s.player().serverLevel().getEntitiesOfClass(TheCat.class, new AABB(-64, 0, -64, 64, 128, 64));
    }

    /** Where the hat sits beside the cat: HAT_SIDE blocks off its facing. */
    private static Vec3 hat(TheCat cat) {
        // Yaw is turned into radians; the hat is HAT_SIDE times (-cos, -sin) of it away. At yaw 0,
        // for example, the hat lies HAT_SIDE blocks toward negative x with no z offset.
        float r = cat.getYRot() * Mth.DEG_TO_RAD;
        return cat.position().add(-TheCat.HAT_SIDE * Mth.cos(r), 0, -TheCat.HAT_SIDE * Mth.sin(r));
    }

    @Test
    void hatWaitsThenTheCatTalksAndTheQuestStarts() {
        Session s = new Session("Sample_123");
        TheCat cat = cats(s).get(0);
        Vec3 hat = hat(cat);
        double away = hat.distanceTo(s.player().position());
        assertTrue(away >= 7 && away <= 21.5, "hat " + away + " blocks away");
        assertEquals(TheCat.HAT, cat.phase());

        String out = s.run(String.format(java.util.Locale.ROOT, "tp %.2f %.2f %.2f", hat.x, hat.y, hat.z - 3), "tick 600");
        assertTrue(out.contains("<The Cat in the Hat> Well, hello, hello, Sample!"), out);
        // A limit of -1 keeps trailing empty pieces, so pieces minus one is the exact count of
        // speaker tags, even when the text ends with one.
        assertEquals(5, out.split("<The Cat in the Hat>", -1).length - 1);
        assertTrue(cat.isRemoved());
        assertEquals(HouseQuest.PENDING, s.quest().getInt("stage"));

        s.run("tick 100");
        assertEquals(HouseQuest.ACTIVE, s.quest().getInt("stage"));
        assertTrue(s.player().getInventory().hasAnyMatching(i -> i.is(CatMod.HOUSE_BLUEPRINT.get())));

        s.run("relog", "tick 20");
        assertTrue(cats(s).isEmpty(), "no second intro on relog");
        s.run("/catintro");
        assertEquals(1, cats(s).size());
    }

    @Test
    void walkingAwayWhileHeTalksPutsThePlayerBackInFront() {
        Session s = new Session();
        TheCat cat = cats(s).get(0);
        Vec3 hat = hat(cat);
        s.run(String.format(java.util.Locale.ROOT, "tp %.2f %.2f %.2f", hat.x, hat.y, hat.z - 3), "tick 300");
        assertEquals(TheCat.TALK, cat.phase());
        s.run("tp 0.5 64 -40", "tick 5");
        double d = s.player().position().distanceTo(cat.position());
        assertTrue(d > 2 && d < 4, "back in front, " + d + " blocks");
        Vec3 toCat = cat.position().subtract(s.player().position()).normalize();
        // A dot product above 0.7 puts the look direction within about 45 degrees of the direction
        // to the cat, since cos 45° is about 0.707.
        assertTrue(s.player().getLookAngle().dot(toCat) > 0.7, "facing him");
    }
}
