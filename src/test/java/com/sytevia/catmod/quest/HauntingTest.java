/*
 * Tests hauntings on a placed plan. /cathaunt is refused before the plan is placed. /cathaunt 7
 * drops stones in a ring around the house center and moves nextHaunt later, and /cathaunt 1 digs
 * graves marked by mossy walls. A player far from the house still gets a haunting within 4000
 * ticks, and the quest stays ACTIVE.
 */
package com.sytevia.catmod.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytevia.catmod.Session;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J9 hauntings. */
class HauntingTest {

    @Test
    void refusedBeforeThePlanIsPlaced() {
        Session s = new Session();
        assertTrue(s.run("/catquest", "/cathaunt 7").contains("Place the house plan first."));
    }

    @Test
    void stonesLandAroundTheHouseAndTheNextHauntIsRescheduled() {
        Session s = BuildTest.placed();
        long before = s.quest().getLong("nextHaunt");
        String out = s.run("/cathaunt 7");
        assertTrue(out.contains("fx.laugh_dark"), out);
        assertTrue(s.quest().getLong("nextHaunt") > before);

        Vec3 c = HousePlan.center(BlockPos.of(s.quest().getLong("origin")), Rotation.CLOCKWISE_180);
        int stones = 0;
        // Scans a 29 by 29 square at height 64 around the center. Each stone is measured from its
        // block's middle (+0.5) and must lie between 8 and 14 blocks out; 3 or 4 stones in all are
        // expected.
        for (BlockPos p : BlockPos.betweenClosed((int) c.x - 14, 64, (int) c.z - 14, (int) c.x + 14, 64, (int) c.z + 14)) {
            if (!s.player().level().getBlockState(p).is(Blocks.STONE)) continue;
            stones++;
            double d = Math.hypot(p.getX() + 0.5 - c.x, p.getZ() + 0.5 - c.z);
            assertTrue(d > 8 && d < 14, "stone " + d + " blocks out");
        }
        assertTrue(stones >= 3 && stones <= 4, stones + " stones");
    }

    @Test
    void gravesAreDugAtLocalZ15() {
        Session s = BuildTest.placed();
        s.run("/cathaunt 1");
        // The plan faces the player (rotated 180), so local z 15 lies 15 blocks north of the origin.
        int walls = 0;
        for (int x = -3; x <= 3; x++) {
            // The origin z is -8, so local z 15 is at -8 - 15 = -23; a headstone is looked for at
            // x -3 to 3 on that row.
            if (s.player().level().getBlockState(new BlockPos(x, 64, -8 - 15)).is(Blocks.MOSSY_COBBLESTONE_WALL)) walls++;
        }
        assertTrue(walls >= 1, "a headstone");
        assertTrue(s.quest().getInt("graves") >= 1);
    }

    @Test
    void hauntsOnItsOwnWhenThePlayerIsFarAway() {
        Session s = BuildTest.placed();
        // Teleports to z 50, far from the plan at z -8.
        s.run("tp 0.5 64 50");
        String out = s.run("tick 4000");
        assertTrue(out.contains("fx.laugh_dark"), "a haunting fired");
        assertFalse(s.quest().getLong("nextHaunt") <= 1200);
        assertEquals(HouseQuest.ACTIVE, s.quest().getInt("stage"));
    }
}
