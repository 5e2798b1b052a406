/*
 * Tests the build steps of the house quest, one fresh Session per test. /catquest resets the quest
 * data and hands out a blueprint. Using the blueprint on a looked-at block stores the plan's
 * origin and rotation. Placing plan blocks chimes and completes layers, and /cathouse builds every
 * entry. placed() and plan() are also used by HauntingTest as its starting point.
 */
package com.sytevia.catmod.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.sytevia.catmod.CatMod;
import com.sytevia.catmod.Session;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Rotation;

import org.junit.jupiter.api.Test;

/** J5 restarting the quest, J6 the blueprint, J7 building the house. */
class BuildTest {

    private static boolean hasBlueprint(Session s) {
        return s.player().getInventory().hasAnyMatching(i -> i.is(CatMod.HOUSE_BLUEPRINT.get()));
    }

    /** Places the plan on the ground 8 blocks north of the spawn, the player facing north. */
    static Session placed() {
        Session s = new Session();
        s.run("/catquest", "look 0.5 64 -7.5", "use");
        return s;
    }

    static List<HousePlan.Entry> plan(Session s) {
        // Rebuilds the entries from the stored quest data: "origin" as a packed BlockPos long and
        // "rotation" as an index into Rotation.values(), so positions match what was placed.
        return HousePlan.entries(BlockPos.of(s.quest().getLong("origin")), Rotation.values()[s.quest().getInt("rotation")]);
    }

    @Test
    void catquestRestartsFromAnyStage() {
        Session s = new Session();
        // Stage, placed flag and layer count start from non-start values, so the reset of each one
        // can be seen.
        s.quest().putInt("stage", HouseQuest.HS_GIFTS);
        s.quest().putBoolean("placed", true);
        s.quest().putInt("layers", 5);
        s.run("/catquest");
        assertEquals(HouseQuest.ACTIVE, s.quest().getInt("stage"));
        assertFalse(s.quest().getBoolean("placed"));
        assertEquals(0, s.quest().getInt("layers"));
        assertTrue(hasBlueprint(s));
    }

    @Test
    void blueprintPlacesThePlanFacingThePlayerAndComesBack() {
        Session s = placed();
        assertTrue(s.quest().getBoolean("placed"));
        // Looking at the ground at z -7.5 hits the block at z -8, which becomes the origin; a
        // player facing north gives CLOCKWISE_180.
        assertEquals(new BlockPos(0, 64, -8), BlockPos.of(s.quest().getLong("origin")));
        assertEquals(Rotation.CLOCKWISE_180, Rotation.values()[s.quest().getInt("rotation")]);

        String tooltip = s.run("inv");
        assertTrue(tooltip.contains("Spruce Planks (any wood)") && tooltip.contains("Cobblestone"), tooltip);
        // The wood note follows the spruce entry only, not the cobblestone one.
        assertFalse(tooltip.contains("Cobblestone (any wood)"));

        // Clearing the inventory removes the blueprint; within 100 ticks it must be back.
        s.player().getInventory().clearContent();
        s.run("tick 100");
        assertTrue(hasBlueprint(s), "handed back");
    }

    @Test
    void blueprintNeedsABlockInSight() {
        Session s = new Session();
        // Looking up at height 200 hits no block, so the plan stays unplaced.
        s.run("/catquest", "look 0.5 200 -7.5", "use");
        assertFalse(s.quest().getBoolean("placed"));
    }

    @Test
    void placingPlanBlocksChimesAndDingsPerLayer() {
        Session s = placed();
        // A block far from the plan must not chime.
        String outside = s.run("place cobblestone 30 64 30");
        assertFalse(outside.contains("fx.chime"), outside);

        StringBuilder out = new StringBuilder();
        for (HousePlan.Entry e : plan(s)) {
            // Only layer 0 entries are placed, one command each, named by the block's toString and
            // its position.
            if (e.layer() != 0) continue;
            String name = e.state().getBlock().toString();
            out.append(s.run("place " + name + " " + e.pos().getX() + " " + e.pos().getY() + " " + e.pos().getZ()));
        }
        assertTrue(out.toString().contains("fx.chime"), "a chime per plan block");
        String ding = s.run("tick 10");
        // Once the layer is full, a ding at pitch 1.08 follows within 10 ticks and layers becomes
        // 1.
        assertTrue(ding.contains("fx.ding") && ding.contains("pitch 1.08"), ding);
        assertEquals(1, s.quest().getInt("layers"));
    }

    @Test
    void cathouseCompletesTheHouse() {
        Session s = placed();
        s.run("/cathouse");
        for (HousePlan.Entry e : plan(s)) assertTrue(HousePlan.isBuilt(s.player().level(), e), e.toString());
        String done = s.run("tick 10");
        assertEquals(HouseQuest.DONE, s.quest().getInt("stage"));
        assertTrue(done.contains("catmod:confetti"), done);
        // DONE shows confetti within 10 ticks; 140 more ticks move the quest on to GUESTS.
        s.run("tick 140");
        assertEquals(HouseQuest.GUESTS, s.quest().getInt("stage"));
    }
}
